/*
 * Supplies country reference data read from the directory: the set of valid country names, and
 * maps from country name to default timezone, from lowercased ISO code to country name, and from
 * alternative name to country name. One instance is created by getInstance(service), and only
 * after that does the parameterless getInstance work. Each synchronized getter rebuilds its data
 * through the lookup service whenever its cache is unset or has expired, then keeps it,
 * unmodifiable, for a fixed day. The single-value lookups at the end delegate to those getters.
 * Directory failures surface as the unchecked InitializationException, while a country row with a
 * missing property is logged and skipped.
 */
package com.sytatix.userxs.directory.objects;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.util.DirectoryUtil;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.TimedCacheValue;
import com.sytatix.util.ToStringConverter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Countries {

    private static final Log logger = LogFactory.getLog(Countries.class);

    /**
     * Set once by getInstance(service) and never replaced, so a later call with a different
     * service still returns the first instance.
     */
    private static Countries theInstance;

    // the content set definition we use for retrieving the names of all countries
    private static final String countryDefinitionName = "definitions/content/countries";
    // the names of the properties on which we filter
    private static final String countryNameProperty = "countryName";
    private static final String defaultTimezoneProperty = "defaultTimezone";
    private static final String isoCodeProperty = "isoCode";
    private static final String alternativeNamesProperty = "alternativeNames";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, computed in int arithmetic, which it fits
     * without overflow.
     */
    private static final long cacheTimeout = 24 * 60 * 60 * 1000;   // 1 day

    /**
     * Used by every load: lookup for the country names, and the directory service plus account
     * ticket to build a DirectoryUtil for the three maps.
     */
    private final CountriesLookupService lookupService;
    /**
     * Each cache stays null until its getter's first call; a cache whose getValue returns null is
     * treated by its getter as needing a reload.
     */
    private TimedCacheValue<SortedSet<String>> allCountries;
    private TimedCacheValue<SortedMap<String, String>> defaultTimezonesPerCountry;
    private TimedCacheValue<SortedMap<String, String>> countryPerIsoCode;
    private TimedCacheValue<SortedMap<String, String>> countryPerAlternativeName;

    /**
     * Unchecked, so the getters need not declare NamingException or SessionException; the private
     * constructors mean only this class creates it.
     */
    public static class InitializationException extends RuntimeException {

        private static final long serialVersionUID = 8368764043822250208L;

        private InitializationException(String message) {
            super(message);
        }

        private InitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Decouples the data loads from how directory access is obtained; an implementation must be
     * ready before the first getter call.
     */
    public interface CountriesLookupService {
        <T extends DirectoryEntity> T lookup(String entityName, Class<T> clazz) throws NamingException, SessionException;
        AccountTicket getAccountTicket();
        DirectoryService getDirectoryService();
    }

    /**
     * Private constructor because this is a singleton class
     */
    private Countries(CountriesLookupService service) {
        this.lookupService = service;
    }

    /**
     * Use this method if you have control over the order of initialization.
     * If you don't, use the other method (without parameters): it will throw an IllegalStateException if it's not
     * initialized yet instead of two Null Pointer Exceptions that occur further down the road.
     */
    synchronized public static Countries getInstance(CountriesLookupService service) {
        // The check runs under the class lock, so concurrent first calls still create exactly one
        // instance; the service argument is ignored once one exists.
        if (theInstance == null){
            theInstance = new Countries(service);
        }

        return(theInstance);
    }

    /**
     * Don't use this method if you want to call it in your constructor or static initializer!
     * It will call another object, which will then need this object (or it's clients) to work.
     * If we then use an object that's not finished initializing we'll get problems.
     *
     * Use the other method (with parameters)  if you have control over the order of initialization
     */
    public static Countries getInstance() {
        // Fails fast instead of returning null, which would otherwise lead to a
        // NullPointerException later at the caller.
        if (theInstance == null){
            throw new IllegalStateException("Countries instance not yet instantiated, call the other method getInstance(config, service) first.");
        }

        return(theInstance);
    }

    synchronized public SortedSet<String> getAllCountries() {
        // Rebuilds when never loaded, or when the cache no longer yields a value because its
        // timeout has passed.
        if (allCountries == null || allCountries.getValue() == null) {
            try {
                // Country names come from the allowed values of the countryName property in the
                // countries definition itself, not from content sets.
                PropertySetDefinition propertySetDefinition = lookupService.lookup(countryDefinitionName, PropertySetDefinition.class);
                PropertyDefinition countryNameProp = PropertySets.getInstance().getPropertyDefinition(propertySetDefinition, countryNameProperty);
                if (countryNameProp != null) {
                    // for our purposes a SortedSet is the most appropriate data structure
                    SortedSet<String> countrySet = new TreeSet<String>();
                    // Each allowed value is turned into a String by ToStringConverter.
                    String[] countries = CollectionUtil.convertArray(countryNameProp.getAllowedValues(), String.class, new ToStringConverter());
                    // The TreeSet sorts and removes duplicates; allowed values {"Spain",
                    // "Austria", "Spain"} become [Austria, Spain].
                    countrySet.addAll(Arrays.asList(countries));
                    // The entry expires one day after it is created, however often it is read in
                    // between.
                    allCountries = new TimedCacheValue<SortedSet<String>>(cacheTimeout, Collections.unmodifiableSortedSet(countrySet), false);  // false = 'no sliding timeout'
                } else {
                    // Thrown inside the try but not caught by the catch clauses below, so it
                    // reaches the caller unchanged.
                    throw new InitializationException("Could not find name property for country definition");
                }
            } catch (NamingException e) {
                throw new InitializationException("Could not initialize list of valid countries", e);
            } catch (SessionException e) {
                throw new InitializationException("Could not initialize list of valid countries", e);
            }
        }
        return allCountries.getValue();
    }

    synchronized public SortedMap<String, String> getDefaultTimezonesPerCountry() {
        if (defaultTimezonesPerCountry == null || defaultTimezonesPerCountry.getValue() == null) {
            try {
                DirectoryUtil directoryUtil = new DirectoryUtil(lookupService.getDirectoryService(), lookupService.getAccountTicket());
                // Fetches the directory entities that refer to the countries definition; those
                // that are content sets hold the per-country rows.
                DirectoryEntity[] entities = directoryUtil.findReferencingEntities(countryDefinitionName, PropertySetDefinition.class, "", true, null, 1);

                SortedMap<String, String> countryTimezoneMap = new TreeMap<String, String>();
                for (DirectoryEntity entity : entities) {
                    // Referencing entities that are not content sets are skipped.
                    if (entity instanceof ContentSet) {
                        ContentSet contentSet = (ContentSet)entity;

                        for (PropertyCartesianProduct pcp : contentSet.getPropertyCartesianProducts()) {
                            // A content set may hold products of other definitions; only products
                            // of the countries definition contribute.
                            if (isCountryPCP(pcp)) {
                                try {
                                    String countryName = getStringPropertyValue(entity.getName(), pcp, countryNameProperty);
                                    String timezone = getStringPropertyValue(entity.getName(), pcp, defaultTimezoneProperty);

                                    // When two rows carry the same country name, the row read
                                    // later overwrites the earlier timezone.
                                    countryTimezoneMap.put(countryName, timezone);

                                } catch (DataValidationException ex) {
                                    // A missing property skips only this row; the rest of the map
                                    // is still built and cached.
                                    logger.error(LogBuilder.message("Cannot set default timezone for country: " + entity.getName()) +
                                            LogBuilder.exceptionMessage(ex));
                                }
                            }
                        }
                    }
                }

                defaultTimezonesPerCountry = new TimedCacheValue<SortedMap<String, String>>(cacheTimeout, Collections.unmodifiableSortedMap(countryTimezoneMap), false);  // false = 'no sliding timeout'

            } catch (NamingException e) {
                throw new InitializationException("Could not initialize map of default timezones per country", e);
            } catch (SessionException e) {
                throw new InitializationException("Could not initialize map of default timezones per country", e);
            }
        }

        return defaultTimezonesPerCountry.getValue();
    }

    /**
     * A null-safe check that the product's definition name equals the countries definition path
     * exactly.
     */
    private boolean isCountryPCP(PropertyCartesianProduct pcp) {
        return (pcp != null && pcp.getDefinition() != null && pcp.getDefinition().getName() != null &&
                pcp.getDefinition().getName().equals(countryDefinitionName));
    }

    /**
     * Looks up the named property on the product and casts its single value to String. A missing
     * property raises a DataValidationException naming the property and the entity, which the
     * getters log. A non-String value raises a ClassCastException, which the getters do not catch.
     */
    private String getStringPropertyValue(String entityName, PropertyCartesianProduct pcp, String propertyName) throws DataValidationException {
        String result;

        Property countryNameProperty = PropertySets.getInstance().getProperty(pcp, propertyName);
        if (countryNameProperty != null) {
            result = (String)PropertySets.getInstance().getSingletonValue(countryNameProperty);
        } else {
            throw new DataValidationException("Property " + propertyName + " not found in entity " + entityName);
        }

        return result;
    }

    synchronized public SortedMap<String, String> getCountryPerIsoCode() {
        // The same reload rule as getAllCountries: rebuild when unset or expired.
        if (countryPerIsoCode == null || countryPerIsoCode.getValue() == null) {
            try {
                DirectoryService ds = lookupService.getDirectoryService();
                DirectoryUtil directoryUtil = new DirectoryUtil(ds, lookupService.getAccountTicket());
                DirectoryEntity[] entities = directoryUtil.findReferencingEntities(countryDefinitionName, PropertySetDefinition.class, "", true, null, 1);

                SortedMap<String, String> isoCodeCountryMap = new TreeMap<String, String>();
                for (DirectoryEntity entity : entities) {
                    if (entity instanceof ContentSet) {
                        ContentSet contentSet = (ContentSet)entity;

                        for (PropertyCartesianProduct pcp : contentSet.getPropertyCartesianProducts()) {
                            if (isCountryPCP(pcp)) {
                                try {
                                    String countryName = getStringPropertyValue(entity.getName(), pcp, countryNameProperty);

                                    Property property = PropertySets.getInstance().getProperty(pcp, isoCodeProperty);
                                    // The ISO code property may hold several codes, and every
                                    // String code among them maps to the same country.
                                    Serializable[] isoCodes = PropertySets.getInstance().getMultipleValues(property);
                                    if (isoCodes != null) {
                                        for (Serializable isoCodeSerializable : isoCodes) {
                                            // Values that are not Strings are ignored instead of
                                            // failing the whole row.
                                            if (isoCodeSerializable instanceof String) {
                                                String isoCode = (String)isoCodeSerializable;
                                                // Keys are lowercased so lookups ignore case. "NL"
                                                // and "nl" both become "nl", and
                                                // getCountryForIsoCode lowercases its argument to
                                                // match.
                                                isoCodeCountryMap.put(isoCode.toLowerCase(), countryName);
                                            }
                                        }

                                    }
                                } catch (DataValidationException ex) {
                                    logger.error(LogBuilder.message("Cannot set ISO-code for country: " + entity.getName()) +
                                            LogBuilder.exceptionMessage(ex));
                                }
                            }
                        }
                    }
                }

                // Cached with the same fixed one-day expiry as the other data.
                countryPerIsoCode = new TimedCacheValue<SortedMap<String, String>>(cacheTimeout, Collections.unmodifiableSortedMap(isoCodeCountryMap), false);  // false = 'no sliding timeout'

            } catch (NamingException e) {
                throw new InitializationException("Could not initialize map of country names per ISO-code", e);
            } catch (SessionException e) {
                throw new InitializationException("Could not initialize map of country names per ISO-code", e);
            }
        }

        return countryPerIsoCode.getValue();
    }

    synchronized public SortedMap<String, String> getCountryPerAlternativeName() {
        // The same reload rule as the other getters: rebuild when unset or expired.
        if (countryPerAlternativeName == null || countryPerAlternativeName.getValue() == null) {
            try {
                DirectoryService ds = lookupService.getDirectoryService();
                DirectoryUtil directoryUtil = new DirectoryUtil(ds, lookupService.getAccountTicket());
                DirectoryEntity[] entities = directoryUtil.findReferencingEntities(countryDefinitionName, PropertySetDefinition.class, "", true, null, 1);

                SortedMap<String, String> alternativeNamesCountryMap = new TreeMap<String, String>();
                for (DirectoryEntity entity : entities) {
                    if (entity instanceof ContentSet) {
                        ContentSet contentSet = (ContentSet)entity;

                        for (PropertyCartesianProduct pcp : contentSet.getPropertyCartesianProducts()) {
                            if (isCountryPCP(pcp)) {
                                try {
                                    String countryName = getStringPropertyValue(entity.getName(), pcp, countryNameProperty);

                                    Property property = PropertySets.getInstance().getProperty(pcp, alternativeNamesProperty);
                                    // An absent property gives a null value set, which fails the
                                    // instanceof test below, so the row adds no alternative names.
                                    AbstractValueSet valueSet = (property != null) ? property.getValueSet() : null;
                                    if (valueSet instanceof ValueSet) {
                                        ValueSet vs = (ValueSet)valueSet;
                                        // Only a plain, non-complement value set has its values
                                        // used as alternative names.
                                        if (!vs.isComplement()) {
                                            Serializable[] alternativeNames = vs.getValues();
                                            if (alternativeNames != null) {
                                                for (Serializable alternativeNameSerializable : alternativeNames) {
                                                    if (alternativeNameSerializable instanceof String) {
                                                        String alternativeName = (String)alternativeNameSerializable;
                                                        // Keys keep their case, unlike ISO codes, so
                                                        // translateAlternativeName needs an exact match. A
                                                        // name shared by two countries maps to whichever
                                                        // country was read last.
                                                        alternativeNamesCountryMap.put(alternativeName, countryName);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } catch (DataValidationException ex) {
                                    logger.error(LogBuilder.message("Cannot set alternativeNames for country: " + entity.getName()) +
                                            LogBuilder.exceptionMessage(ex));
                                }
                            }
                        }
                    }
                }

                countryPerAlternativeName = new TimedCacheValue<SortedMap<String, String>>(cacheTimeout, Collections.unmodifiableSortedMap(alternativeNamesCountryMap), false);  // false = 'no sliding timeout'

            } catch (NamingException e) {
                throw new InitializationException("Could not initialize map of country names per alternative name", e);
            } catch (SessionException e) {
                throw new InitializationException("Could not initialize map of country names per alternative name", e);
            }
        }

        return countryPerAlternativeName.getValue();
    }

    synchronized public boolean isValidCountry(String country) {
        // An exact, case-sensitive membership test. The nested call to the synchronized
        // getAllCountries reacquires the same lock, which Java allows.
        return getAllCountries().contains(country);
    }

    /**
     * Not synchronized itself; the shared state is only reached through the synchronized getter,
     * which may trigger a reload.
     */
    public String getDefaultTimezoneForCountry(String countryName) {
        String result;
        Map<String, String> tzPerCountry = getDefaultTimezonesPerCountry();
        if (tzPerCountry != null) {
            // Returns null for a country with no timezone row.
            result =  tzPerCountry.get(countryName);
        } else {
            result = null;
        }

        return result;
    }

    public String getCountryForIsoCode(String isoCode) {
        String result;

        // The null check prevents toLowerCase from throwing, so a null code yields null.
        if (isoCode != null) {

            Map<String, String> countryPerIsoCode = getCountryPerIsoCode();
            if (countryPerIsoCode != null) {
                // Lowercased to match the stored keys: getCountryForIsoCode("DE") looks up "de".
                result = countryPerIsoCode.get(isoCode.toLowerCase());
            } else {
                result = null;
            }

        } else {
            result = null;
        }

        return result;
    }

    public String translateAlternativeName(String alternativeName) {
        String result;

        // A null name returns null without loading the map.
        if (alternativeName != null) {

            Map<String, String> countryPerAlternativeName = getCountryPerAlternativeName();
            if (countryPerAlternativeName != null) {
                // An exact, case-sensitive lookup; an unknown name yields null, not the name
                // itself.
                result = countryPerAlternativeName.get(alternativeName);
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }
}
