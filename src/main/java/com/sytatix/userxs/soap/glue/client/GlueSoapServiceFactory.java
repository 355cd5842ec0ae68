/*
 * Creates client proxies for SOAP services: each getInstance call turns a base URL and a service
 * interface into a WSDL address, binds it through the Glue registry with a ProxyContext built from
 * the given properties, and can wrap the result in a java.lang.reflect proxy whose handler comes
 * from an InvocationHandlerFactory. Every context carries one shared outbound interceptor which,
 * at send time, adds a Version-Info header made from the package version and the static
 * clientInfo, plus any headers stored for the calling thread by setHttpHeader. So setClientInfo
 * and setHttpHeader must run before the calls they should affect, and header settings reach only
 * calls made on the same thread. The main method is a command-line load test that opens a session,
 * validates its ticket repeatedly on one or more threads through SoapRequestJob, reports counts
 * and timings, and closes the session.
 */
package com.sytatix.userxs.soap.glue.client;

import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.api.SessionService;
import com.sytatix.userxs.session.api.SimpleSessionRequest;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.util.ResourceLocator;
import com.sytatix.util.StringUtils;

import electric.glue.context.ProxyContext;
import electric.registry.Registry;
import electric.registry.RegistryException;
import electric.soap.ISOAPInterceptor;
import electric.soap.SOAPMessage;
import electric.util.Context;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GlueSoapServiceFactory
{
//This is to tell the Glue framework where to find Types.map on the class path
    static
    {
        // Set when this class is initialised, so it is in place before any binding this class
        // performs.
        System.setProperty("electric.mappings", "Types.map");
    }

    private static final Log logger = LogFactory.getLog(GlueSoapServiceFactory.class);

    /**
     * getImplementationVersion reads the jar manifest and yields null when none is present, giving
     * the text "userxs2-client null".
     */
    private static final String VERSION_INFO_VALUE =
      "userxs2-client " + GlueSoapServiceFactory.class.getPackage()
                                                 .getImplementationVersion();

    private static final boolean WAIT_FOR_USER_INPUT =  false;

    /**
     * Two seconds in nanoseconds; SoapRequestJob logs a warning for any single validation slower
     * than this.
     */
    private static final long MAX_REQ_NS = TimeUnit.SECONDS.toNanos(2);

    private static final String VERSION_INFO_HEADER = "Version-Info";
    
    private static final String X_FORWARDED_FOR = "X-Forwarded-For";
    
    /**
     * Headers that setHttpHeader and clearHttpHeader refuse, so a caller cannot set or drop
     * credentials, cookies, the length or the Version-Info and X-Forwarded-For values through the
     * per-thread map.
     */
    public static final Set<String> EXCLUDED_HEADERS;
    
    public static final String HTTP_URL = "http.url";

    public static final String SOAP_SERVICES_PREFIX = "soap.services.prefix";

    public static final String HTTP_USER = "http.user";

    public static final String HTTP_PASSWORD = "http.pwd";

    public static final String HTTP_PROXY_HOST = "http.proxy.host";

    public static final String HTTP_PROXY_PORT = "http.proxy.port";

    public static final String HTTP_PROXY_USER = "http.proxy.user";

    public static final String HTTP_PROXY_PASSWORD = "http.proxy.pwd";

    /**
     * Client description appended to the Version-Info header
     */
    private static String clientInfo;
    

    /**
     * A thread local container for custom HTTP headers that may be set by client to pass data into web service calls
     */
    private static ThreadLocal<Map<String, String>> customHeaders = 
      new ThreadLocal<Map<String, String>>();
    
    static
    {
      Set<String> tmp = new HashSet<String>(Arrays.asList(
          "Authorization",
          "Proxy-Authorization",
          "Cookie",
          "Content-Length",
          VERSION_INFO_HEADER,
          X_FORWARDED_FOR
        )); 
      
      // Wrapped read-only, so code outside this class cannot change the excluded list.
      EXCLUDED_HEADERS = Collections.unmodifiableSet(tmp);
    }

    /**
     * All behaviour is static; an instance holds no state.
     */
    public GlueSoapServiceFactory()
    {
      super();
    }
    
    public static void setClientInfo(
        String id, String name, String vendor, String version
      )
    {
      
        // Parts are appended in the order id, name, version, vendor, each only when non-empty; for
        // example id "42", name "App", version "1.0", vendor "X" gives " id=42 (App) 1.0 (X)".
        StringBuffer buf = new StringBuffer(" id=");
        buf.append(id);
        if (!StringUtils.isEmpty(name))
        {
            buf.append(" (").append(name).append(")");
        }
        if (!StringUtils.isEmpty(version))
        {
            buf.append(" ").append(version);
        }
        // A vendor whose name starts with the fixed prefix is left out of the text.
        if (
            !StringUtils.isEmpty(vendor) && !vendor.startsWith("Acme")
          )
        {
            buf.append(" (").append(vendor).append(")");
        }
        // Static and shared by all threads; the interceptor reads it on every outbound request, so
        // later calls anywhere in the process pick up the new value.
        clientInfo = buf.toString();
        if (logger.isInfoEnabled())
        {
          logger.info("clientInfo is set to " + clientInfo);
        }
    }
    
    /**
     * Set a custom HTTP header for calls made on the current thread.
     * @param headerKey
     * @param headerValue
     * 
     * @throws IllegalArgumentException if {@code headerKey} is one
     * of {@link #EXCLUDED_HEADERS}
     */
    public static void setHttpHeader(String headerKey, String headerValue)
    {
      // Checked before any map is touched, so a rejected key leaves the thread's headers
      // unchanged.
      if (EXCLUDED_HEADERS.contains(headerKey))
      {
        throw new IllegalArgumentException("Not allowed to add header \"" + headerKey + "\"");
      }
      // The map is created lazily, once per thread, on the first header set on that thread.
      Map<String, String> headers = customHeaders.get();
      if (headers == null)
      {
        headers = new HashMap<String, String>();
        customHeaders.set(headers);
      }
      // A repeated key replaces its earlier value; the header is then sent with every later call
      // made on this thread until cleared.
      headers.put(headerKey, headerValue);
    }
    
    /**
     * Clear a custom HTTP header.
     * @param headerKey
     * 
     * @throws IllegalArgumentException if {@code headerKey} is one
     * of {@link #EXCLUDED_HEADERS}
     */
    public static void clearHttpHeader(String headerKey)
    {
      // Also rejects excluded keys, even though they can never be present in the map.
      if (EXCLUDED_HEADERS.contains(headerKey))
      {
        throw new IllegalArgumentException("Not allowed to remove header \"" + headerKey + "\"");
      }
      Map<String, String> headers = customHeaders.get();
      // With no map yet on this thread there is nothing to remove, so the call does nothing.
      if (headers != null)
      {
        headers.remove(headerKey);
      }
    }

    /**
     * Returns the bound proxy directly, with no invocation handler around it; the public overloads
     * without a factory wrap it using GlueInvocationHandler.Factory.
     */
    public static <T> T getInstance(String httpUrl, Class<T> interfaceClass, Properties properties)
    {
        String className = interfaceClass.getName();
        // The trailing slash is added so the prefix joins cleanly: base "B" with SessionService
        // and the default prefix gives "B/services/SessionService.wsdl".
        if (!httpUrl.endsWith("/"))
        {
            httpUrl = httpUrl + "/";
        }
        // A class in the default package has no dot, so pos is -1 and the whole name is used.
        int pos = className.lastIndexOf(".");
        String serviceName = null;
        if (pos >= 0)
        {
            serviceName = className.substring(pos + 1);
        }
        else
        {
            serviceName = className;
        }
        // Defaults to "services" when properties are null or lack the prefix key.
        final String servicesPrefix =
          properties == null ? "services" : properties.getProperty(SOAP_SERVICES_PREFIX, "services");
        String wsdlUrl = httpUrl + servicesPrefix + "/" + serviceName + ".wsdl";
        Object result = null;
        try
        {
            Context context = getContext(properties);
            if (logger.isInfoEnabled())
            {
                logger.info("Instantiating service '" + className + "' from httpUrl: '" + httpUrl + "'");
            }
            if (logger.isDebugEnabled())
            {
                logger.debug("Property keys: " + (properties == null ? null : properties.keySet()));
            }
            // Only RegistryException is converted below; other runtime failures, such as a bad
            // proxy port in getContext, propagate unchanged.
            result = Registry.bind(wsdlUrl, interfaceClass, context);
            return interfaceClass.cast(result);
        }
        catch (RegistryException e)
        {
            String msg = "Could not instantiate " + interfaceClass.getName() + " from " + httpUrl;
            logger.error(msg, e);
            // Logged first, then rethrown as the unchecked ServiceInstantiationException with the
            // registry failure as cause.
            throw new ServiceInstantiationException(msg, e);
        }
    }

    public static <T> T getInstance(Class<T> interfaceClass, Properties properties)
    {
        // The properties must not be null here, and the base URL comes from the http.url entry.
        String httpUrl = properties.getProperty(HTTP_URL);
        return getInstance(httpUrl, interfaceClass, properties, new GlueInvocationHandler.Factory());
    }

    public static <T> T getInstance(String httpUrl, Class<T> interfaceClass)
    {
        return getInstance(httpUrl, interfaceClass, null, new GlueInvocationHandler.Factory());
    }

    public static <T> T getInstance(String httpUrl, Class<T> interfaceClass, Properties properties,
      InvocationHandlerFactory handlerFactory)
    {
      T soapProxy = getInstance(httpUrl, interfaceClass, properties);
      // Without a factory the raw bound proxy is returned.
      if (handlerFactory != null)
      {
        InvocationHandler handler = handlerFactory.create(soapProxy);
        // The new proxy implements only interfaceClass and uses the bound proxy's class loader;
        // each call goes through the handler created for that bound proxy.
        Object newProxy = Proxy.newProxyInstance(
          soapProxy.getClass().getClassLoader(), new Class[]{interfaceClass}, handler);
        return interfaceClass.cast(newProxy);
      }
      else
      {
        return soapProxy;
      }
    }

    private static Context getContext(Properties properties)
    {
        ProxyContext context = new ProxyContext();
        // Added before the null check, so every context sends the Version-Info and per-thread
        // headers, even without properties.
        context.addOutboundSoapRequestInterceptor(UserXSSOAPInterceptor.getInstance());
        if (properties == null)
        {
            return context;
        }

        //Don't alter original properties
        Properties copy = new Properties();
        // Consumed keys are removed from the copy so they are not passed on again below, while the
        // caller's object stays as given.
        copy.putAll(properties);

        if (!StringUtils.isEmpty(copy.getProperty(HTTP_USER)))
        {
            context.setAuthUser(copy.getProperty(HTTP_USER));
            copy.remove(HTTP_USER);
        }
        else
        {
            // Missing or empty credentials are set as empty strings rather than left unset.
            context.setAuthUser("");
        }
        if (!StringUtils.isEmpty(copy.getProperty(HTTP_PASSWORD)))
        {
            context.setAuthPassword(copy.getProperty(HTTP_PASSWORD));
            copy.remove(HTTP_PASSWORD);
        }
        else
        {
            context.setAuthPassword("");
        }

        // Proxy settings are applied only when present and non-empty; otherwise the context keeps
        // its own defaults.
        if (!StringUtils.isEmpty(copy.getProperty(HTTP_PROXY_HOST)))
        {
            context.setProxyHost(copy.getProperty(HTTP_PROXY_HOST));
            copy.remove(HTTP_PROXY_HOST);
        }
        if (!StringUtils.isEmpty(copy.getProperty(HTTP_PROXY_PORT)))
        {
            // A non-numeric port throws NumberFormatException out of getInstance.
            context.setProxyPort(Integer.parseInt(copy.getProperty(HTTP_PROXY_PORT)));
            copy.remove(HTTP_PROXY_PORT);
        }
        if (!StringUtils.isEmpty(copy.getProperty(HTTP_PROXY_USER)))
        {
            context.setProxyUser(copy.getProperty(HTTP_PROXY_USER));
            copy.remove(HTTP_PROXY_USER);
        }
        if (!StringUtils.isEmpty(copy.getProperty(HTTP_PROXY_PASSWORD)))
        {
            context.setProxyPassword(copy.getProperty(HTTP_PROXY_PASSWORD));
            copy.remove(HTTP_PROXY_PASSWORD);
        }

        // Every key left over, including http.url and the services prefix, which are never
        // removed, is copied into the context as a plain property.
        for (Iterator it = copy.keySet().iterator(); it.hasNext(); )
        {
            String key = (String)it.next();
            String value = copy.getProperty(key);
            context.setProperty(key, value);
        }
        return context;
    }

    private static class UserXSSOAPInterceptor implements ISOAPInterceptor
    {
        /**
         * One stateless instance serves all contexts; the data it reads lives in static fields and
         * the thread-local map.
         */
        private static final UserXSSOAPInterceptor instance = new UserXSSOAPInterceptor();

        private static UserXSSOAPInterceptor getInstance()
        {
            return instance;
        }

        /**
         * Runs on the thread that sends the request, which is why the thread-local map holds that
         * thread's own headers.
         */
        public void intercept(SOAPMessage soapmessage, Context context)
        {
          String headerValue = VERSION_INFO_VALUE;
          if (clientInfo != null)
          {
            headerValue = headerValue.concat(clientInfo); 
          }
            // Version-Info is always added first, as the version text followed by clientInfo, for
            // example the version text plus " id=42 (App)".
            soapmessage.addMIMEHeader(VERSION_INFO_HEADER, headerValue);
            Map<String, String> headers = customHeaders.get();
            // Custom headers follow in the map's iteration order, which HashMap does not fix.
            if (headers != null && headers.size() > 0)
            {
              Set<Map.Entry<String, String>> entries = headers.entrySet();
              for (Map.Entry<String, String> entry : entries)
              {
                soapmessage.addMIMEHeader(entry.getKey(), entry.getValue());
              }
            }
        }
    }


    /**
     * A job that validates a ticket repeatedly, callable by an
     * {@link ExecutorService}. It returns the number of completed
     * validations, or -1 after a runtime failure.
     */
    private static final class SoapRequestJob implements Callable<Integer>
    {
      /**
       * Each job gets its own logger field, all using the SoapRequestJob category.
       */
      private final Log localLogger = LogFactory.getLog(SoapRequestJob.class);

      private final SessionService sessionService;
      private final AccountTicket accountTicket;
      private final int numberOfCalls;

      public SoapRequestJob(
          SessionService sessionService,
          AccountTicket accountTicket,
          int numberOfCalls)
      {
        this.sessionService = sessionService;
        this.accountTicket = accountTicket;
        this.numberOfCalls = numberOfCalls;
      }

      @Override
      public Integer call() throws Exception
      {
        int result = 0;
        try
        {
        // All jobs share the same service proxy and ticket, so in the threaded run the calls go
        // out concurrently on one ticket.
        for (int index = 0; index < numberOfCalls; index++)
        {
          final long startNs = System.nanoTime();
          // The ticket is passed as both arguments and the result is discarded; only the count and
          // timing matter here.
          sessionService.validateTicket(accountTicket, accountTicket);
          result++;
          final long diffNs = System.nanoTime() - startNs;
          // Timing covers only the validation call; a call of 2.5 s logs "Request cost 2500000000
          // ns ( = 2500 ms.)".
          if (diffNs > MAX_REQ_NS)
          {
            String message = "Request cost " +
              Long.toString(diffNs) + " ns ( = " +
              TimeUnit.NANOSECONDS.toMillis(diffNs) + " ms.)";
              localLogger.warn(message);
          }
        }
        }
        catch (final Error e)
        {
          localLogger.error(
            e.getClass().getSimpleName() + ": " + e.getMessage(), e);
          // Errors are logged and rethrown, so in the threaded run they reach main as an
          // ExecutionException cause.
          throw e;
        }
        catch (final RuntimeException e)
        {
            localLogger.error(
              e.getClass().getSimpleName() + ": " + e.getMessage(), e);
          // Any runtime failure discards the partial count: with 5 calls, failing on the third
          // returns -1, not 2. Checked exceptions from validateTicket are not caught and leave
          // call directly.
          result = -1;
        }
        return result;
      }
    }
    /**
     * Arguments are the properties file, an optional number of calls per job (default 1) and an
     * optional number of jobs (default 1); for example "p 100 4" runs 4 jobs of 100 validations
     * each.
     */
    public static void main(String[] args)
    {
      String errorMessage = null;
      System.out.println(VERSION_INFO_VALUE);
      final int nArgs = args.length;
      if (nArgs == 0)
      {
        errorMessage = "Syntax:\n\tproperties_file [number_of_calls [n_threads]]";
      }
      if (errorMessage == null)
      {
        // These parses run outside the try, so a non-numeric argument ends the program with
        // NumberFormatException.
        final int numberOfCalls = nArgs == 1 ? 1 : Integer.parseInt(args[1]);
        final int nJobs = nArgs <= 2 ? 1 : Integer.parseInt(args[2]);
        final String propertiesPathname = args[0];
        final File propertiesFile = new File(propertiesPathname);
        // canRead is false both for a missing file and for one that cannot be read.
        if (!propertiesFile.canRead())
        {
          errorMessage = "" + propertiesFile.getAbsolutePath() +
            " does not exist or is not readable);";
        }
        if (errorMessage == null)
        {
          try
          {
          final ResourceLocator rc = new ResourceLocator(GlueSoapServiceFactory.class);
            Properties properties =
              rc.getPropertiesResourceFromFile(propertiesFile.getPath());
            SessionService sessionService =
              getInstance(SessionService.class, properties);

            // Credentials and the component id come from the same properties file that configures
            // the connection.
            String userName = properties.getProperty("userxs.user");
            String password = properties.getProperty("userxs.password");
            String softwareComponentId = properties.getProperty("userxs.softwareComponentId");

            SimpleSessionRequest request =
              new SimpleSessionRequestByAccountName(
                userName,
                password,
                softwareComponentId,
                softwareComponentId,
                "Example Vendor", "0.1",
                "http",
                "host",
                -1,
                "uri");

            logger.debug("Opening session for \"" + userName + "\" . . .");
            // The ticket returned here is used for every later validation and for closing the
            // session.
            AccountTicket accountTicket = sessionService.openSession2(request);
            String message  = "Opened session for " + userName + ": " + accountTicket;
            System.out.println(message);
            logger.info(message);
            try
            {
            final long localNs = System.nanoTime();
            // The validated ticket replaces the opened one, so the jobs and closeSession use the
            // returned ticket.
            accountTicket = (AccountTicket)
                sessionService.validateTicket(accountTicket, accountTicket);
            logger.info("Validated ticket for " + userName + " in " +
              TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - localNs) +
              " ms: " + accountTicket);
            // One second passes between the first validation and the load run.
            TimeUnit.SECONDS.sleep(1);

            // A single job runs directly on the main thread, with no pool; its exceptions are
            // logged at info level.
            if (nJobs <= 1)
            {
              final long startTime = System.nanoTime();
              SoapRequestJob job = new SoapRequestJob(
                  sessionService, accountTicket, numberOfCalls);
              try
              {
                int nSessions = job.call();
                final long nanoDiff = System.nanoTime() - startTime;

                message = "\"" + userName + "\" had " + nSessions
                  + " results from 1 completed job in "
                  + TimeUnit.NANOSECONDS.toMillis(nanoDiff)
                  + " ms";
                System.out.println(message);
                logger.info(message);
              }
              catch (Exception e)
              {
                logger.info(
                  e.getClass().getSimpleName() + " on SoapRequestJob.call(): " + e.getMessage());
              }
            }
            else
            {
            final long startTime = System.nanoTime();
            // A cached pool starts new threads when none are idle, so all nJobs jobs can run at
            // the same time.
            ExecutorService threadPool = Executors.newCachedThreadPool();
            try
            {
            Collection<Callable<Integer>> jobs =
              new ArrayList<Callable<Integer>>(nJobs);
            for (int index = 0; index < nJobs; index++)
            {
              SoapRequestJob job = new SoapRequestJob(
                sessionService, accountTicket, numberOfCalls);
              jobs.add(job);
            }

            int nCompleted = 0;
            int totalCount = 0;
            // The completion service hands back futures in the order jobs finish, not the order
            // they were submitted.
            final CompletionService<Integer> ecs =
              new ExecutorCompletionService<Integer>(threadPool);
            for (final Callable<Integer> job : jobs)
            {
              ecs.submit(job);
            }
            logger.info("Running " + numberOfCalls + " on " + nJobs
                + " jobs");
            // Exactly nJobs takes match the nJobs submissions, so the loop waits for every job;
            // take blocks and can throw InterruptedException.
            for (int i = 0; i < nJobs; ++i)
            {
              final Future<Integer> result = ecs.take();
              try
              {
              Integer count = result.get();
              // Jobs that returned -1 are left out of both totals: results 100, 100 and -1 give
              // nCompleted 2 and totalCount 200.
              if (count != null && count.intValue() >= 0)
              {
                nCompleted++;
                totalCount += count;
              }
              }
              catch (final ExecutionException ee)
              {
                logger.warn(
                    ee.getClass().getSimpleName() + ": " + ee.getMessage(), ee);
                Throwable cause = ee.getCause();
                // An Error inside a job is rethrown here, while checked failures are only logged
                // and that job is skipped.
                if (cause instanceof Error)
                {
                  throw (Error)cause;
                }
              }
            }

            final long nanoDiff = System.nanoTime() - startTime;

            message = "\"" + userName + "\" had " + totalCount
              + " results from " + nCompleted + " completed jobs in "
              + TimeUnit.NANOSECONDS.toMillis(nanoDiff)
              + " ms";
            System.out.println(message);
            logger.info(message);
            }
            finally
            {
              // shutdown stops new submissions and lets running jobs finish; it does not wait for
              // them.
              threadPool.shutdown();
              logger.info(message);
            }
            }

            // Two seconds pass after the load run before the session is closed.
            TimeUnit.SECONDS.sleep(2);
            } // ... sessionService.validateTicket(accountTicket, accountTicket)

            finally
            {
            // In a finally block, so the session is closed even when validation, a job or a sleep
            // fails.
            sessionService.closeSession(accountTicket);
            }
            errorMessage = null;
          }
          catch (final InterruptedException e)
          {
            logger.info(e.getClass().getSimpleName() + ": " + e.getMessage());
          }
          catch (final AuthenticationException e)
          {
            logger.warn(e.getClass().getSimpleName() + ": " + e);
          }
          catch (final NamingException e)
          {
            logger.warn(
              e.getClass().getSimpleName() + ": " + e.getMessage(), e);
          }
          catch (final SessionException e)
          {
            logger.warn(
              e.getClass().getSimpleName() + ": " + e.getMessage(), e);
          }
          catch (final Error e)
          {
            logger.error(
              e.getClass().getSimpleName() + ": " + e.getMessage(), e);
              // Errors are logged and then rethrown out of main.
              throw e;
          }
          catch (final RuntimeException e)
          {
            logger.error(
              e.getClass().getSimpleName() + ": " + e.getMessage(), e);
          }
        }
      }
      // Only a missing argument or an unreadable properties file sets errorMessage, which ends the
      // program with exit status 1.
      if (errorMessage != null)
      {
        logger.error(errorMessage);
        System.exit(1);
      }
      logger.info("Completed successfully");
      System.out.println("Completed successfully");
    }
}
