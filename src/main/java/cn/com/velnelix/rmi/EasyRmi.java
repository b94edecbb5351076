/*
 * Wraps one RMethod bound to a service location and offers calls by method name with optional
 * parameters. Its four checked failures are converted into RmiException, keeping the same error
 * code. Every call overwrites the method name and parameters on that shared RMethod, so calls on
 * one instance change each other's state.
 */
package cn.com.velnelix.rmi;

import cn.com.velnelix.exception.DataConversionException;
import cn.com.velnelix.exception.NetworkException;
import cn.com.velnelix.exception.NotFoundException;
import cn.com.velnelix.exception.ResourceAccessException;
import cn.com.velnelix.exception.RmiException;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程调用建造器，基于 {@link RMethod}
 *
 */
@Deprecated
public class EasyRmi {
	private RMethod rmimethod;

	public EasyRmi(String rmilocation){
		rmimethod = new RMethod(rmilocation);
	}

	@Deprecated
	public <T> T invoke(String method, Map<String,Object> params) throws RmiException{
		rmimethod.setName(method);
		// Copies params into a new map, so RMethod never holds the caller's map.
		rmimethod.setParameterMap(new HashMap<String, Object>(params));
		try {
			return rmimethod.invoke();
		} catch (DataConversionException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (NetworkException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (NotFoundException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (ResourceAccessException e) {
			throw new RmiException(e.getErrorCode(),e);
		}
	}

	@Deprecated
	public <T> T invoke(String method) throws RmiException{
		rmimethod.setName(method);
		// Clears parameters left over from an earlier call on this instance, so only the system
		// parameters are sent.
		rmimethod.clearParameter();
		try {
			return rmimethod.invoke();
		} catch (DataConversionException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (NetworkException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (NotFoundException e) {
			throw new RmiException(e.getErrorCode(),e);
		} catch (ResourceAccessException e) {
			throw new RmiException(e.getErrorCode(),e);
		}
	}
}
