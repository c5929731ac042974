/*
 * Forwards the ServiceControl calls to a protocol implementation found only by its class name at
 * run time. The constructor loads and instantiates that class and sets its local port. Each method
 * then looks up the matching method by name and parameter types and invokes it on that one shared
 * instance. Exceptions thrown by the target are rethrown when they match a declared type; anything
 * else becomes an IOException carrying only the message.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProtocolProxy implements ServiceControl
{
	public Class protocolClass;
	public Object protocolInstance;
	public ProtocolProxy(int dmz_port)
	{
		// Any failure here is only printed. If loading fails, protocolClass stays null, so every
		// later call fails inside its try block and reaches the caller as an IOException.
		try {
			// use reflection to instantiate and call
			// the protocol class
			protocolClass = Class.forName("com.selrelix.agmud.protocol.AgmudProtocolClientSideImp");
	        protocolInstance = protocolClass.newInstance();
			// set the dmz port
	        int port = dmz_port;
			// A missing or failing setLocalPort is printed on its own and keeps the instance
			// already created.
			try {
				Method method = protocolClass.getMethod("setLocalPort", new Class [] {Integer.TYPE});
				// The int is boxed, and Method.invoke unboxes it for the int parameter.
				method.invoke(protocolInstance, new Object [] {new Integer(port)});
	        } catch(Throwable t){
	            t.printStackTrace();
	        }
	       } catch(Throwable t){
	            t.printStackTrace();
	        }
}
	@Override
	public void openService(String serviceName, int appId,
			int port) throws java.io.IOException, AccessDeniedException, ClientException, ProtocolException2 {
		try {

			Method method = protocolClass.getMethod("openService", new Class [] {String.class, Integer.TYPE,Integer.TYPE});
			method.invoke(protocolInstance, new Object [] {serviceName, new Integer(appId), new Integer(port)});
			return;

		} catch(InvocationTargetException e){
			Throwable t = e.getTargetException();
			// Exceptions thrown from this catch block are not caught by the Throwable clause
			// below, so the target's own exception reaches the caller unchanged.
			if(t instanceof ClientException)
				throw (ClientException)t;
			else if(t instanceof ProtocolException2)
				throw (ProtocolException2)t;
			else if(t instanceof AccessDeniedException)
				throw (AccessDeniedException)t;
			else if(t instanceof java.io.IOException)
				throw (java.io.IOException)t;
			else
				throw new java.io.IOException(t.getMessage());
        } catch(Throwable t){
        	// Covers lookup and access failures such as NoSuchMethodException; the original
        	// exception is not kept as the cause.
        	throw new java.io.IOException(t.getMessage());
        }
	}
	@Override
	public void closeService(String serviceName, int appId) throws java.io.IOException, ClientException, ServiceCloseException {
		try {

			Method method = protocolClass.getMethod("closeService", new Class [] {String.class, Integer.TYPE});
			method.invoke(protocolInstance, new Object [] {serviceName, new Integer(appId)});
			return;

		} catch(InvocationTargetException e){
			Throwable t = e.getTargetException();
			if(t instanceof ClientException)
				throw (ClientException)t;
			else if(t instanceof ServiceCloseException)
				throw (ServiceCloseException)t;
			else if(t instanceof java.io.IOException)
				throw (java.io.IOException)t;
			else
				throw new java.io.IOException(t.getMessage());
        } catch(Throwable t){
        	throw new java.io.IOException(t.getMessage());
        }
	}
	@Override
	public String getLocalListenAddress(String appName) throws java.io.IOException, ClientException, ServiceCloseException {

		try {

			Method method = protocolClass.getMethod("getLocalListenAddress", new Class [] {String.class});
			// A result that is not a String fails the cast and ends as an IOException in the catch
			// below.
			return (String)method.invoke(protocolInstance, new Object [] {appName});

		} catch(InvocationTargetException e){
			Throwable t = e.getTargetException();
			if(t instanceof ClientException)
				throw (ClientException)t;
			else if(t instanceof ServiceCloseException)
				throw (ServiceCloseException)t;
			else if(t instanceof java.io.IOException)
				throw (java.io.IOException)t;
			else
				throw new java.io.IOException(t.getMessage());
        } catch(Throwable t){
        	throw new java.io.IOException(t.getMessage());
        }
	}
}
