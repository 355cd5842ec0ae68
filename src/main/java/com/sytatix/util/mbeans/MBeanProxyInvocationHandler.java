package com.sytatix.util.mbeans;

import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.ReflectionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Proxy method for the MBean object to invoke methods belonging
 * to that MBean
 */
public class MBeanProxyInvocationHandler implements InvocationHandler
{
    private ObjectName objectName;

    private MBeanServer mBeanServer;

    public MBeanProxyInvocationHandler(ObjectName objectName,
            MBeanServer mBeanServer)
    {
        this.objectName = objectName;
        this.mBeanServer = mBeanServer;
    }

    /**
     * Performs the invoke method defined in the interface
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
    {

        String methodName = method.getName();

        //Check in case the user wants to contact either a getter or setter
        String attributeName;
        // The name is capitalised to match DocumentedMBean, which builds "get"/"is"/"set" plus the
        // attribute name.
        if ((attributeName = ReflectionUtil.isGetter(method)) != null)
        {
            attributeName = getAttributeName(attributeName);

            //The arguments should be zero for getter
            return mBeanServer.getAttribute(objectName, attributeName);
        }
        if ((attributeName = ReflectionUtil.isSetter(method)) != null)
        {
            attributeName = getAttributeName(attributeName);

            //There should be one parameter for setter
            if (args.length != 1)
            {
                // Kept as a guard: any setter call must pass exactly one argument.
                throw new AssertionFailedException("Expected the parameter "
                        + "length to be 1 for setter");
            }

            mBeanServer.setAttribute(objectName, new Attribute(attributeName,
                    args[0]));
            
            return null;
        }
        else
        {
            // Proxies pass null for methods without parameters
            if (args == null)
            {
                args = new Object[0];
            }
            // The signature uses the declared parameter types, so primitive parameters keep their
            // primitive names, e.g. int, and a null argument is passed through.
            String[] signature = new String[args.length];
            Class[] parameterTypes = method.getParameterTypes();
            for (int i = 0; i < args.length; i++)
            {
                signature[i] = parameterTypes[i].getName();
            }
            return mBeanServer
                    .invoke(objectName, methodName, args, signature);
        }
    }

    /**
     * Change the first letter of the field name to upper case.
     * @param fieldName Field name
     * @return Formatted attribute name
     */
    private String getAttributeName(String fieldName)
    {
        // Example: "size" becomes "Size". An empty name throws StringIndexOutOfBoundsException.
        String attributeName = fieldName.substring(0, 1).toUpperCase()
                + fieldName.substring(1);
        return attributeName;
    }

}
