package com.sytatix.util.mbeans;

import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.ReflectionUtil;
import com.sytatix.util.config.ConfigurationException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DocumentedMBean - A dynamic MBean with documented attributes and operations.
 * Each MBean class is given a name and a description; each attribute is also given
 * a name and a description and each operation/method is given a name, a description, and
 * a name and a description for each parameter and a description for the return
 * value. You cannot use this class to generate MBeans which have only a name and no
 * description for some methods in this MBean; if you attempt to do this, it is likely
 * that an <code>IllegalArgumentException</code> will be thrown when
 * {@link DocumentedMBean#getMBeanInfo} is first called.
 */
public abstract class DocumentedMBean implements DynamicMBean
{

    /** Static variable for the logger  */
    private static final Log logger = LogFactory.getLog(DocumentedMBean.class);
    
    /** Default 'no description' String */
    protected static final String NO_DESCRIPTION_STRING = "No description available";

    /**
     * {@code Collection<String>} of registered object names. It's static so 
     * that it can be used to unregister all registered MBeans when the
     * application is no longer using them. 
     */
    private static Collection<String> registeredMBeans = new HashSet<String>();
    
    /**
     * Map between attribute name and attribute info (feature info) 
     * from mbeanInfo.  
     */
    private Map<String, MBeanAttributeInfo> attribInfoMap = null;

    /**
     * Built lazily by getMBeanInfo. It stays null when building fails, so the next call tries
     * again.
     */
    private MBeanInfo mBeanInfo;

    /**
     * Set only by a successful register; it is not cleared by unregister.
     */
    private ObjectName objectName;

    /** MBeanServer to which the MBean is registered */
    private MBeanServer mBeanServer;

    /**
     * Registers this MBean with the given MBeanServer. It will be re-
     * registered if it is already registered. This method will use the object
     * name returned by getDefaultObjectName().
     * 
     * @param mBeanServer the MBeanServer to register with
     * @throws AssertionFailedException if the default object name is invalid
     */
    public void register(MBeanServer mBeanServer)
    {
        // The subclass supplies the name, and a malformed one is treated as a programming error.
        try
        {
            register(getDefaultObjectName(), mBeanServer);
        }
        catch (MalformedObjectNameException e)
        {
            throw new AssertionFailedException("Expected the default objectName to be valid");
        }
    }

    /**
     * Unregisters the MBean when we don't need them
     * 
     * @param mBeanServer The MBeanServer instance to be used
     */
    public void unregister(MBeanServer mBeanServer)
    {
        // Nothing to do if this instance was never registered through register.
        if (objectName == null) 
        {
            return;
        }
        
        try
        {
            unregister(objectName.toString(), mBeanServer);
        }
        catch (MalformedObjectNameException e)
        {
            throw new AssertionFailedException("Expected the default objectName to be valid");
        }
    }

    /**
     * Unregisters the MBean with the given object name <code>name</code>.
     * 
     * @param objectName The name of the object to unregister
     * @param mBeanServer The MBeanServer instance to be used
     * @throws MalformedObjectNameException If the <code>name</code> is
     *             invalid
     */
    public static void unregister(String objectName, MBeanServer mBeanServer) throws MalformedObjectNameException
    {
        
        unregisterInternal(objectName, mBeanServer, true);
    }

    /**
     * Unregisters the MBean with the given object name <code>name</code>.
     * 
     * @param objectName The name of the object to unregister
     * @param mBeanServer The MBeanServer instance to be used
     * @param remove Whether we should remove from the list of MBeans maintained
     * @throws MalformedObjectNameException If the <code>name</code> is
     *             invalid
     */
    private static void unregisterInternal(String objectName, MBeanServer mBeanServer, boolean remove) 
            throws MalformedObjectNameException
    {
        ObjectName oName = new ObjectName(objectName);

        try 
        {
            // An unknown or already removed name is not an error, but the name is still dropped
            // from the registry.
            if (mBeanServer.isRegistered(oName))
    			mBeanServer.unregisterMBean(oName);
			if (remove)
			    registeredMBeans.remove(oName.toString());
        } 
        catch (InstanceNotFoundException e)
        {
            // Can only happen if the bean is unregistered elsewhere between the isRegistered check
            // and this call.
            throw new AssertionFailedException("Unexpected exception", e);
        } 
        catch (MBeanRegistrationException e)
        {
            throw new ConfigurationException("Could not unregister MBean", e);
        }
    }

    /**
     * Unregisters all of the registered MBeans
     * 
     * @param mBeanServer The MBeanServer instance to be used
     */
    public static void unregisterAll(MBeanServer mBeanServer)
    {
        // Each entry is removed through the iterator before unregistering, so it is gone even if
        // unregistering fails. remove is false because removing from the set directly during
        // iteration would throw ConcurrentModificationException.
        Iterator<String> iterator = registeredMBeans.iterator();
		while (iterator.hasNext())
		{
			String objectName = iterator.next();
			try 
			{
			    iterator.remove();
			    unregisterInternal(objectName, mBeanServer, false);
			}
			catch (MalformedObjectNameException e)
			{
			    // Only malformed names are caught. A ConfigurationException from one bean ends the
			    // loop and leaves the remaining names in the set.
			    logger.warn("Could not unregister MBean with name: "
			            + objectName + ": " + e);
			}			
		}
    }
    /**
     * Registers this MBean with the given MBeanServer and
     * using the given <code>objectName</code> as the object's name. It will be
     * re-registered if it is already registered at that object name.
     * 
     * @param objectName - String representation of object name
     * @param mBeanServer - MBeanServer for registration
     * @throws MalformedObjectNameException - If <code>objectName</code> is invalid
     */
    public void register(String objectName, MBeanServer mBeanServer)
            throws MalformedObjectNameException
    {

        ObjectName oName = new ObjectName(objectName);

        try
        {
            // Whatever object is registered under this name, possibly another instance, is
            // replaced.
            if (mBeanServer.isRegistered(oName))
            {
                mBeanServer.unregisterMBean(oName);
                // before another instance gets registered
                registeredMBeans.remove(oName.toString());
            }
            // The name is recorded only after the server has accepted this bean.
            mBeanServer.registerMBean(this, oName);
            registeredMBeans.add(objectName);
            this.objectName = oName;
            this.mBeanServer = mBeanServer;
            
        }
        catch (InstanceNotFoundException e)
        {
            throw new AssertionFailedException("Unexpected exception", e);
        }
        catch (MBeanRegistrationException e)
        {
            throw new ConfigurationException("Could not register MBean", e);
        }
        catch (InstanceAlreadyExistsException e)
        {
            // Can only occur if another registration takes the name between the unregister and
            // this call.
            throw new AssertionFailedException("Unexpected exception", e);
        }
        catch (NotCompliantMBeanException e)
        {
            throw new AssertionFailedException("Unexpected exception", e);
        }
    }

    /**
     * Returns metadata about this MBean
     */
    public MBeanInfo getMBeanInfo()
    {

        // Also fills attribInfoMap, which getAttribute and setAttribute read, so this must run
        // before them. The MBeanServer normally calls it when the bean is registered.
        if (mBeanInfo == null)
        {
            try
            {
                MBeanConstructorInfo[] consInfoArray = getConstructors();
                MBeanAttributeInfo[] attribInfoArray = getAttributes();
                this.attribInfoMap = constructMap(attribInfoArray);
                MBeanOperationInfo[] opInfoArray = getOperations();
                MBeanNotificationInfo[] notifInfoArray = getNotifications();
                this.mBeanInfo = new MBeanInfo(getMBeanName(),
                        getMBeanDescription(), attribInfoArray, consInfoArray,
                        opInfoArray, notifInfoArray);
            }
            catch (IllegalArgumentException ex)
            {
                // Missing descriptions surface here as IllegalArgumentException; they are logged
                // and rethrown.
                logger.error("Could not construct MBeanInfo", ex);
                throw ex;
            }
        }
        return this.mBeanInfo;
    }

    /**
     * Gets the map between attribute name from MBeanAttributeInfo 
     * and MBeanAttributeInfo.
     * 
     * @param featureInfoArray The feature info array
     * @return Constructed map
     */
	private Map<String, MBeanAttributeInfo> constructMap(MBeanAttributeInfo[] featureInfoArray)
	{
		// Capacity equal to the count with load factor 1, so the map never resizes. If two
		// attributes share a name, the later one wins.
		Map<String, MBeanAttributeInfo> map = new HashMap<String, MBeanAttributeInfo>(featureInfoArray.length, 1);

		for (int i = 0; i < featureInfoArray.length; i++)
		{
			MBeanAttributeInfo mBeanFeatureInfo = featureInfoArray[i];
			map.put(mBeanFeatureInfo.getName(), mBeanFeatureInfo);
		}
		return map;
	}

    /**
     * Invoking the DynamicMBean getAttribute method.
     * 
     * @param attributeName Attribute name
     * @return Attribute value object
     * @throws AttributeNotFoundException Attribute could not be found
     * @throws MBeanException MBean exception
     * @throws ReflectionException Reflection exception
     */
    public Object getAttribute(String attributeName)
            throws AttributeNotFoundException, MBeanException,
            ReflectionException
    {
        MBeanAttributeInfo attributeInfo = attribInfoMap.get(attributeName);

        if (attributeInfo != null && attributeInfo.isReadable())
        {
            String getterName = null;
            // The accessor name is the prefix plus the attribute name as given. Attribute "Size"
            // needs getSize, or isSize for an is-attribute.
            if (attributeInfo.isIs())
            {
                getterName = "is" + attributeName;
            }
            else
            {
                getterName = "get" + attributeName;
            }
            return invokeMethod(getterName, null);
        }

        // Should throw Exception if come here
        throw new AttributeNotFoundException("The attribute with name '"
                + attributeName + "' does not exist or is not readable");
    }

    /**
     * Invoking the DynamicMBean setAttribute method.
     * 
     * @param attrib Attribute
     * @throws AttributeNotFoundException Attribute not found
     * @throws InvalidAttributeValueException Invalid attribute value
     * @throws MBeanException MBean exception
     * @throws ReflectionException Reflection exception
     */
    public void setAttribute(Attribute attrib)
            throws AttributeNotFoundException, InvalidAttributeValueException,
            MBeanException, ReflectionException
    {
        String attributeName = attrib.getName();
        MBeanAttributeInfo attributeInfo = attribInfoMap.get(attributeName);

        if (attributeInfo != null && attributeInfo.isWritable())
        {
            String setterName = null;

            setterName = "set" + attributeName;
            // The attribute value is passed as the only argument.
            invokeMethod(setterName, new Object[]
            {attrib.getValue()});
            return;
        }

        throw new AttributeNotFoundException("The attribute with name '"
                + attributeName + "' does not exist or is not writeable");
    }

    /**
     * Invoking the DynamicMBean getAttributes method.
     * 
     * @param attribs Array of attributes
     * @return attributeList
     */
    public AttributeList getAttributes(String[] attribs)
    {
        AttributeList attribList = new AttributeList();
        for(int index = 0; index < attribs.length; index++)
        {
            try
            {
                // Failing attributes are logged and left out, so the result may be shorter than
                // the request.
                Object obj = getAttribute(attribs[index]);
                Attribute attribute = new Attribute(attribs[index], obj);
                attribList.add(attribute);
            }
            catch(Exception e)
            {
                logger.warn("Exception caught while performing getAttributes" +
                		" for attribute :: ["+attribs[index]+"]: " + e);
            }
        }
        return attribList;
    }

    /**
     * Invoking the DynamicMBean setAttributes method.
     * 
     * @param attribList Attribute list
     * @return attributeList
     */
    public AttributeList setAttributes(AttributeList attribList)
    {
        AttributeList newList = new AttributeList();
        for(int index = 0; index < attribList.size(); index++)
        {
            try
            {
                Attribute attr = (Attribute)attribList.get(index);
                setAttribute(attr);
                // Only attributes that were set are returned, with the values supplied, not values
                // read back.
                newList.add(attr);
            }
            catch(Exception e)
            {
                logger.warn("Exception caught while performing setAttributes" +
                		" for attribute :: ["+
                		((Attribute)attribList.get(index)).getName() +
                		" with the value :: [" +
                		((Attribute)attribList.get(index)).getValue()+"]: " + e);
            }
        }
        return newList;
    }

    /**
     * Invokes the operation with the given action name.
     * 
     * @param actionName - The actionName of the method
     * @param params The parameters of the method
     * @param signature The signature of the method
     * @return Returns the object
     * @throws MBeanException MBean exception
     * @throws ReflectionException Reflection exception
     */
    public Object invoke(String actionName, Object[] params,
            String[] signature) throws MBeanException,
            ReflectionException
    {
        // signature is not used; the method is found from the action name and the arguments alone.
        return invokeMethod(actionName, params);
    }

    /**
     * Invoke a method with the corresponding method name
     * 
     * @param methodName - The name of the method to be invoked.
     * @param params - The array of parameters for the method to be invoked.
     * @return object - Returns the result of the invoked method.
     * @throws ReflectionException - If the method could not be invoked
     */
    private Object invokeMethod(String methodName, Object[] params)
            throws ReflectionException
    {
        try
        {
            Method method = ReflectionUtil.getMethodInstance(this.getClass(),
                    methodName, params);
            if (logger.isDebugEnabled()) logger.debug("[" + methodName + "] to be invoked");
            // Every failure, including an exception thrown by the target method itself, is wrapped
            // as ReflectionException.
            return method.invoke(this, params);
        }
        catch (Exception e)
        {
            throw new ReflectionException(e, "Could not invoke method ["
                    + methodName + "]: " + e);
        }
    }

    /**
     * Method to update a MBean attribute metadata info of one set in the map
     * with that of a new instance of MBean attribute metadata info.
     * @param attributeInfos Original Map of attribute infos
     * @param info - MBeanAttributeInfo object references
     **/
    protected void mergeAttributeInfo(Map<String, MBeanAttributeInfo> attributeInfos, 
            MBeanAttributeInfo info)
    {
        MBeanAttributeInfo infoOld = attributeInfos.get(info.getName());
        if (infoOld != null)
        {
            // Merge rules: keep the old type when the new one is "void", keep the longer
            // description, and OR the readable, writable and is flags. A read-only info merged
            // with a write-only one for the same name gives a read-write attribute.
            info = new MBeanAttributeInfo(
                    info.getName(),
                    info.getType().equals("void") ? infoOld.getType() : info.getType(),
                    info.getDescription().length() > infoOld.getDescription().length() ? info.getDescription(): infoOld.getDescription(),
                    info.isReadable() || infoOld.isReadable(),
                    info.isWritable() || infoOld.isWritable(),
                    info.isIs() || infoOld.isIs());
        }
        attributeInfos.put(info.getName(), info);
    }
    
    /**
     * Get the MBeanServer object which this MBean 
     * has been registered with.
     */
    public MBeanServer getMBeanServer()
    {
        return mBeanServer;
    }
    
    /**
     * Gets the object name corresponding to the MBean has been registered
     * @return Object Name
     */
    public ObjectName getObjectName()
    {
        return objectName;
    }
    /**
     * Get the constructor information
     * 
     * @return an array of {@link MBeanConstructorInfo} objects
     */
    protected abstract MBeanConstructorInfo[] getConstructors();

    /**
     * Get the attribute information
     * 
     * @return an array of {@link MBeanAttributeInfo} objects
     */
    protected abstract MBeanAttributeInfo[] getAttributes();

    /**
     * Get the operation information
     * 
     * @return an array of {@link MBeanOperationInfo} objects
     */
    protected abstract MBeanOperationInfo[] getOperations();

    /**
     * Get the notification information
     * 
     * @return an array of {@link MBeanNotificationInfo} objects
     */
    protected abstract MBeanNotificationInfo[] getNotifications();

    /**
     * Get the MBean description
     * 
     * @return the description for this MBean
     */
    protected abstract String getMBeanDescription();

    /**
     * Get the MBean name
     * 
     * @return the name of this MBean
     */
    protected abstract String getMBeanName();
    
    /**
     * Get the default name for this object configured in this mbean.
     */
    protected abstract String getDefaultObjectName();
}
