package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.InheritValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Picks property sets for a definition name by significance level: 1 other entities, 2
 * organization, 3 account group, 4 the account itself. Slot 0 of every five-slot array is never
 * filled by collection and receives the winning level's collection.
 */
public class PropertyRules {

    private final static Log logger = LogFactory.getLog(PropertyRules.class);

    /**
     * Get the most significant property sets by definition.
     * <p/>
     * <ul>
     * <li>1. Other entities
     * <li>2. Organization
     * <li>3. Account Group
     * <li>4. Account
     * </ul>
     */
    public static PropertyRuleSet[] getMostSignificantPropertyRuleSetsByDefinition(String accountName,LinkedRule[] validRules, String definitionName, boolean allowMultiple) throws DataValidationException, MultipleSetsFoundException {


        //create sparse array of collection that stores abstractValidRules
        Collection<PropertyRuleSet>[] propSetCollForSignificance = createPropertyRuleSetCollectionArray(5);

        // get property set and store it into significance array
        // process every valid rule in turn
        if (validRules != null) {
                // Levels come only from getSignificanceLevel, which returns 1 to 4, so slot 0
                // stays free for processRuleInheritance to fill.
                for (int i = 0; i < validRules.length; i++) {
                    LinkedRule validRule = validRules[i];
                    if (validRule != null){
                        // create Collection for this significance level if needed

                        int significanceLevel = getSignificanceLevel(accountName,validRule);
                        if (propSetCollForSignificance[significanceLevel] == null) {
                            propSetCollForSignificance[significanceLevel] = new ArrayList<PropertyRuleSet>();
                        }
                        // add property to correct Collection, based on significance level

                        collectRuleForSignificance(validRule, propSetCollForSignificance[significanceLevel],definitionName);
                    }
                }
        }


        // Process inheritance

        processRuleInheritance(propSetCollForSignificance, true);

        // At this point, there are 3 possible outcomes:
        // a. there is at least one PropertySet at this significance level, in which case all the elements of this
        // level are added to array position 0, after eliminating all the less significant propertySets and
        // inheritance is applied if there is exactly one and it was the only one
        // b. no distinct propertySets are found at this level

        if (propSetCollForSignificance[0] == null) return new PropertyRuleSet[0];

        // c. more than one propertySet was found, in which case the option of returning multiple is used
        if ((!allowMultiple) && (propSetCollForSignificance[0].size() > 1)) {
            // Inheritance is skipped when the winning level holds several sets, so a call rejected
            // here has cloned nothing. A null validRules, or no set matching definitionName,
            // leaves slot 0 null and gives the empty array above.
            throw new MultipleSetsFoundException("More than one property set found with the same significance for definition: " + definitionName);
        }

        // Go here when either
        // a. found exactly one, or;
        // b.found many but multiple property sets are allowed for this significance
        return propSetCollForSignificance[0].toArray(new PropertyRuleSet[propSetCollForSignificance[0].size()]);

    }

    /**
     * Creates an array of specified size
     * The idea is to have it separate so we can suppress the unchecked warning
     *
     * @param size according to how many elements need to be created
     */
    @SuppressWarnings({"unchecked"})
    private static Collection<PropertyRuleSet>[] createPropertyRuleSetCollectionArray(int size) {
        // Java does not allow creating a generic array, so a raw Collection array is created and
        // cast unchecked; every slot starts null.
        return new Collection[size];
    }


    /**
     * collect all rules for significance
     */
    private static void collectRuleForSignificance(LinkedRule validRule, Collection<PropertyRuleSet> propSetCollection, String definitionName) {

        // Rules that are not a PropertyRule are ignored. Each matching set is kept with the rule's
        // linked entity. A null definitionName matches nothing, because equals(null) is false.
        Rule theRule = validRule.getRule();
        // Assert object type of validRule
        if (theRule instanceof PropertyRule) {
            PropertyRule propRule = (PropertyRule) theRule;
            PropertySet[] propSets = propRule.getPropertySets();
            if (propSets != null) {
                for (int j = 0; j < propSets.length; j++) {
                    PropertySet ps = propSets[j];
                    if (ps.getDefinition() != null && ps.getDefinition().getName() != null
                            && ps.getDefinition().getName().equals(definitionName)) {

                        // Propery set found with correct defintion name

                        propSetCollection.add(new PropertyRuleSet(propRule, ps, validRule.getLinkedEntity()));
                    }
                }
            }
        }
    }



    /**
     * @param processInheritance if inheritance processing is required
     */
    @SneakyThrows
    private static void processRuleInheritance(Collection<PropertyRuleSet>[] propSetCollForSignificance, boolean processInheritance) throws DataValidationException{

        // by now we have an array with five entries, one for each significance. One or more entries will have data

        // within each significance there might be several rules,
        // e.g., more than one propertyRule for Organization with the same propertySet Definition

        int mostSignificantLevel = -1;
        // start with the most significant and up to the least, copy the first non empty collection as is to
        // position 0. from there on we process inheritance level
        // if inheritance level is 0: do nothing - you know your property
        // if inheritance level is > 0
        // for each entry in collection
        // clone the corresponding PropertySet.
        // for the properties of the clone where the valueSet is an InheritValueSet, set the valueSet to that of a
        // property with the same name in a PropertySet with the indicated level if unique. If level is not unique
        // report an error
        for (int level = 4; level > 0; level--) {
            // Level 0 is not scanned because it is the output slot. If every level is null or
            // empty, slot 0 keeps its previous value (null from both callers) and
            // mostSignificantLevel stays -1, which also skips inheritance below.
            if (propSetCollForSignificance[level] != null && !propSetCollForSignificance[level].isEmpty()) {
                mostSignificantLevel = level;  // cache it to break out the loops
                // Slot 0 now refers to the same collection object as the winning level, not a
                // copy.
                propSetCollForSignificance[0] = propSetCollForSignificance[level];
                break;
            }
        }
        // the inheritance processing will do nothing if there is not at least one result or if there are many
        if (processInheritance && propSetCollForSignificance[0] != null
                && propSetCollForSignificance[0].size() == 1 && mostSignificantLevel > 1) {
            // Inheritance runs only for a single winning set above level 1. With several sets the
            // source would be ambiguous, and level 1 has no less significant level to inherit
            // from.
            PropertyRuleSet prs = propSetCollForSignificance[0].iterator().next();
            // get the propertySet from the propertyRuleSet
            PropertySet ps = prs.getSet();

            // the outer loop goes through the properties of the propertySet in the retrieved propertyRuleSet
            // the map contains all the properties with inherited values, replacing the values by those
            // inherited
            Map<String, Property> inheritedProperties = new HashMap<String, Property>();

            if (ps.getProperties() != null) {
                for (Property property : ps.getProperties()) {
                    if (property.getValueSet() instanceof InheritValueSet) {

                        // inheritLevel is an index into the significance array. It must be below
                        // the winning level, or processPropertyInheritance throws
                        // DataValidationException.
                        int inheritLevel = ((InheritValueSet) property.getValueSet()).getInheritLevel();

                        // Resolved values go into inheritedProperties keyed by property name.
                        // Values that cannot be resolved are only logged, and the property keeps
                        // its InheritValueSet.
                        processPropertyInheritance(property.getPropertyName(),propSetCollForSignificance, inheritedProperties, inheritLevel,mostSignificantLevel,prs.getRule().getName());
                    }
                }
            }

            // The set is cloned only when at least one value was resolved; otherwise prs keeps its
            // original set and rule.
            if (!inheritedProperties.isEmpty()){
                // create new PropertySet and Rule cloned but with inherited values
                PropertySet modifiedSet = (PropertySet) ps.clone();
                // The clone is edited, so the rule's own PropertySet stays unchanged. Checked
                // exceptions from the clone calls escape undeclared through @SneakyThrows on this
                // method.
                Property[] properties = modifiedSet.getProperties();
                for (int i=0;i<properties.length;i++){
                    Property inherited = inheritedProperties.get(properties[i].getPropertyName());
                    if (inherited != null) {
                        // The inherited property is cloned so the result does not share a Property
                        // object with the less significant set.
                        properties[i]= (Property) inherited.clone();
                    }
                }

                // prs is the element held in the winning collection, so replacing its set and rule
                // changes what callers receive.
                prs.setSet(modifiedSet);
                // also set a cloned rule marked as inherited
                PropertyRule rule = (PropertyRule) prs.getRule().clone();
                // The suffix marks the rule as carrying inherited values. The original rule object
                // is not renamed.
                rule.setName(rule.getName()+"+inheritance");
                
                prs.setRule(rule);
            }

        }
    }

    /**
     * Recursively processes property inheritance looking for the actual property to inherit
     *
     * @param propertyName               name of property as imported in rule ruleName
     * @param propSetCollForSignificance collection of RuleSets
     * @param inheritedProperties        map where inherited properties are stored
     * @param inheritLevel               level of rule set set to inherit values
     * @param mostSignificantLevel       most significant non-empty global level, assume that inheritLevel is less significant
     * @param ruleName                   importing rule name
     */
    private static void processPropertyInheritance(String propertyName, Collection<PropertyRuleSet>[] propSetCollForSignificance,
                                                   Map<String, Property> inheritedProperties, int inheritLevel, int mostSignificantLevel, String ruleName) throws DataValidationException {

        // The source level must be strictly less significant than the importing level. Each
        // recursive call passes the current inheritLevel as the new bound, so the level drops at
        // every step and the chain ends. Example: a level 4 set inherits from 3, and level 3
        // inherits from 2; the level 2 value is stored for the level 4 property.
        if (inheritLevel < mostSignificantLevel) {
            if (propSetCollForSignificance[inheritLevel] != null) {
                // With several sets at the source level the value would be ambiguous, so nothing
                // is inherited and a warning is logged.
                if (propSetCollForSignificance[inheritLevel].size() == 1) {
                    PropertyRuleSet inheritedPrs = propSetCollForSignificance[inheritLevel].iterator().next();

                    PropertySet inheritedPs = inheritedPrs.getSet();
                    // The lookup uses the importing property's name, and that same name is used at
                    // every step of a chain.
                    Property inheritedProperty = PropertySets.getInstance().getProperty(inheritedPs, propertyName);
                    if (inheritedProperty != null) {
                        if (inheritedProperty.getValueSet() instanceof InheritValueSet) {
                            // recursive processing of inherit level
                            if (logger.isInfoEnabled()) {
                                logger.info(LogBuilder.message("PropertyRuleSet " + ruleName + " has property " + propertyName +
                                        " that inherits RECURSIVELY from property in PropertyRuleSet " + inheritedPrs.getRule().getName()));
                            }
                            processPropertyInheritance(propertyName, propSetCollForSignificance, inheritedProperties,
                                    ((InheritValueSet) inheritedProperty.getValueSet()).getInheritLevel(),inheritLevel,inheritedPrs.getRule().getName());

                        } else {
                            if (logger.isInfoEnabled()) {
                                logger.info(LogBuilder.message("PropertyRuleSet " + ruleName + " has property " + propertyName +
                                        " that inherits from property in PropertyRuleSet " + inheritedPrs.getRule().getName()));
                            }
                            // The value is stored under the original property name, so a chain
                            // fills the top-level property with the first concrete value it
                            // reaches.
                            inheritedProperties.put(propertyName, inheritedProperty);
                        }
                    } else {
                        logger.warn("PropertyRuleSet " + ruleName + " has property " + propertyName +
                                " without inherited property in PropertyRuleSet " + inheritedPrs.getRule().getName());
                    }
                } else {
                    logger.warn("PropertyRuleSet " + ruleName + " has property " + propertyName +
                            " with inheritLevel=" + inheritLevel + " but number of rules at that level is " + propSetCollForSignificance[inheritLevel].size());
                }
            } else {
                // Missing or ambiguous sources are only warned about, which leaves the property
                // unresolved; a bad level, by contrast, throws.
                logger.warn("PropertyRuleSet " + ruleName + " has property " + propertyName +
                        " with inheritLevel=" + inheritLevel + " but no rules at that level");
            }
        } else {
            String msg = "PropertyRuleSet " + ruleName + " has property " + propertyName +
                    " with incorrect inherit level " + inheritLevel;
            logger.error(LogBuilder.message(msg));
            // An inheritLevel at or above the importing level aborts the whole lookup for every
            // definition in the call.
            throw new DataValidationException(msg);
        }
    }

    /**
     * Unlike the significance-based methods, this returns every matching set from every rule, with
     * no ranking by level and no linked entity (null).
     */
    public static PropertyRuleSet[] getPropertyRuleSetsByDefinition(PropertyRule[] propRules, String definitionName, boolean allowMultiple) throws MultipleSetsFoundException {
        Collection<PropertyRuleSet> propRuleSetCollection = new ArrayList<PropertyRuleSet>();
        if (propRules != null) {
            for (int i = 0; i < propRules.length; i++) {
                Rule theRule = propRules[i];
                if (theRule != null && theRule instanceof PropertyRule) {
                    PropertyRule propRule = (PropertyRule) theRule;
                    PropertySet[] propSets = propRule.getPropertySets();
                    if (propSets == null) {
                        continue;
                    }
                    for (int j = 0; j < propSets.length; j++) {
                        PropertySet ps = propSets[j];
                        if (ps.getDefinition() != null && ps.getDefinition().getName() != null
                                && ps.getDefinition().getName().equals(definitionName)) {
                            propRuleSetCollection.add(new PropertyRuleSet(propRule, ps, null));
                        }
                    }
                }
            }
        }
        // The count is checked after collecting everything. With allowMultiple false, two matches
        // anywhere throw, even when both come from the same rule.
        if ((!allowMultiple) && (propRuleSetCollection.size() > 1)) {
            throw new MultipleSetsFoundException("More than one property set found for definition: " + definitionName);
        }
        return CollectionUtil.convertToArray(propRuleSetCollection, PropertyRuleSet.class, false);
    }

    /**
     * Returns a map of definition name to all associated property rule sets
     * <p/>
     * If multiple property sets are found for a definition and allowMultiple is false,
     * a MultipleSetsFoundException is thrown.
     *
     * @param propRules the valid rules to be used
     * @return a map of,  key == definition name, value == all property rule sets
     *         associated with this definition name.
     */
    public static Map<String, Collection<PropertyRuleSet>> getPropertyRuleSetMap(PropertyRule[] propRules, boolean allowMultiple)
            throws MultipleSetsFoundException {
        // key == definition name, value == Collection<PropertyRuleSet>
        Map<String, Collection<PropertyRuleSet>> ret = new HashMap<String, Collection<PropertyRuleSet>>();
        // Sets whose definition name is null or empty are skipped. A definition appears as a key
        // only if at least one set carries its name.
        if (propRules != null) {
            for (int i = 0; i < propRules.length; i++) {
                Rule theRule = propRules[i];
                if (theRule != null && theRule instanceof PropertyRule) {
                    PropertyRule propRule = (PropertyRule) theRule;
                    PropertySet[] propSets = propRule.getPropertySets();
                    if (propSets == null) {
                        continue;
                    }
                    for (int j = 0; j < propSets.length; j++) {
                        PropertySet ps = propSets[j];
                        String definitionName = ps.getDefinition() == null ? null : ps.getDefinition().getName();
                        if (!StringUtils.isEmpty(definitionName)) {
                            // Without allowMultiple the exception is thrown as soon as a second
                            // set for a name is seen, and the remaining rules are not scanned.
                            Collection<PropertyRuleSet> c = ret.get(definitionName);
                            if (c == null) {
                                c = new ArrayList<PropertyRuleSet>();
                                ret.put(definitionName, c);
                            } else if (!allowMultiple && !c.isEmpty()) {
                                // !c.isEmpty() is to make sure that if there were no rules found we don't throw the exception
                                throw new MultipleSetsFoundException("More than one property set found for definition: " + definitionName);
                            }
                            c.add(new PropertyRuleSet(propRule, ps, null));
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Get the most significant property rule sets by definitions name. If no name is passed, PropertySet definitions
     * are processed regardless of their type
     * <p/>
     *
     * @param validRules      the valid rules to be used
     * @param propertyRuleNames filter on a list of definition names, or null for all definitions
     * @param allowMultiple   flag indicating whether multiple property sets with same definition are allowed
     * @return a map of. key == definition name, value == valid rule sets
     *         associated with this definition name.
     * @throws MultipleSetsFoundException whenever multiple sets with same definition
     *                                   are found and allowMultiple is false
     */
    public static Map<String, Collection<PropertyRuleSet>> getMostSignificantPropertyRuleSetMap(
            String accountName, LinkedRule[] validRules, String[] propertyRuleNames, boolean allowMultiple) throws
        MultipleSetsFoundException {

        try {
            // processInheritance is false, and DataValidationException is thrown only by
            // inheritance processing, so this catch should not run. If it does, the exception is
            // rethrown unchecked.
            return getMostSignificantPropertyRuleSetMap(accountName, validRules, propertyRuleNames, allowMultiple, false);
        } catch (DataValidationException e) {
            logger.error(LogBuilder.message("Unexpected DataValidationException: should only occur when processing inheritance") +
                LogBuilder.exceptionMessage(e));
            throw new RuntimeException(e);
        }

    }

    /**
     * Get the most significant property rule sets without filtering by definition name.
     *
     * @param validRules    the valid rules to be used
     * @param allowMultiple flag indicating whether multiple property sets with same definition are allowed
     * @return a map of. key == definition name, value == valid rule sets
     *         associated with this definition name.
     * @throws MultipleSetsFoundException whenever multiple sets with same definition
     *                                   are found and allowMultiple is false
     */
    public static Map<String, Collection<PropertyRuleSet>> getMostSignificantPropertyRuleSetMap(
            String accountName, LinkedRule[] validRules, boolean allowMultiple) throws MultipleSetsFoundException {
        // A null filter includes every named definition.
        return getMostSignificantPropertyRuleSetMap(accountName, validRules, null, allowMultiple);
    }

    /**
     * Same as above but optionally processing inheritance.
     */

    public static Map<String, Collection<PropertyRuleSet>> getMostSignificantPropertyRuleSetMap(
            String accountName, LinkedRule[] validRules, String[] propertyRuleNames, boolean allowMultiple,
            boolean processInheritance) throws MultipleSetsFoundException, DataValidationException {

        // Holds one five-slot significance array per definition name, created on the first match;
        // slot 0 again receives the winner.
        Map<String, Collection<PropertyRuleSet>[]> mapForSignificance = new HashMap<String, Collection<PropertyRuleSet>[]>();

         // get property set and store it into significance array
        // process every valid rule in turn
        if (validRules != null) {
            for (LinkedRule validRule : validRules) {
                if (validRule != null) {

                    int significanceLevel = getSignificanceLevel(accountName,validRule);

                    collectRuleForSignificance(validRule, propertyRuleNames, mapForSignificance, significanceLevel);
                }
            }
        }

        // key == definition name, value == Collection<PropertyRuleSet>
        Map<String, Collection<PropertyRuleSet>> ret = new HashMap<String, Collection<PropertyRuleSet>>();
        // iterate over the map and build resulting property set collections, one per each definition name
        for (Map.Entry<String, Collection<PropertyRuleSet>[]> ruleSetEntry : mapForSignificance.entrySet()) {

            // Each definition is resolved on its own: inheritance reads only that definition's
            // sets.
            processRuleInheritance(ruleSetEntry.getValue(),processInheritance);

            Collection<PropertyRuleSet> prsCollection = ruleSetEntry.getValue()[0];

            if (prsCollection == null) {
                // No propertySets for this definition, include an empty collection
                ret.put(ruleSetEntry.getKey(), new ArrayList<PropertyRuleSet>());
                continue;
            }

            // HashMap order is unspecified. When several definitions have multiple sets, which one
            // this exception names is not fixed, and definitions handled earlier may already have
            // had inheritance applied to their PropertyRuleSets.
            if ((!allowMultiple) && prsCollection.size() > 1) {
                // If multiple are not allowed, throw exception
                throw new MultipleSetsFoundException("More than one property set found with the same significance for definition: " +
                        ruleSetEntry.getKey());
            }
            ret.put(ruleSetEntry.getKey(), prsCollection);
        }
        // Only definitions with at least one matching set appear; a filter name that matched
        // nothing has no key.
        return ret;
    }

    /**
     * Collects the rule for a specific significance level
     *
     * @param validRule the  rule being processed
     * @param propertyRuleNames  propertySet name
     * @param mapForSignificance map with significance of validrule
     * @param significanceLevel  key to mapForSignificance
     */
    private static void collectRuleForSignificance(LinkedRule validRule, String[] propertyRuleNames, Map<String, Collection<PropertyRuleSet>[]> mapForSignificance, int significanceLevel) {
        Rule theRule = validRule.getRule();
        // Assert object type of validRule
        if (theRule instanceof PropertyRule) {
            PropertyRule propRule = (PropertyRule) theRule;
            PropertySet[] propSets = propRule.getPropertySets();
            if (propSets == null) {
                // Property rule with no property sets found
                return;
            }
            // Process every property set
            for (int j = 0; j < propSets.length; j++) {

                PropertySet ps = propSets[j];

                // Add only if there is a definition and there is a name AND
                // the name is in the property rule name parameter list
                // Important note: if a property set for the right name is found
                // but on a less significant rule, this will be OK as long as
                // we choose the most significant later on

                String definitionName = ps.getDefinition() == null ? null : ps.getDefinition().getName();

                // A null filter accepts every named set, while an empty array accepts none. Names
                // are compared with equals.
                if (!StringUtils.isEmpty(definitionName)
                        && (propertyRuleNames == null
                        || java.util.Arrays.asList(propertyRuleNames).contains(definitionName))) {

                    // If here, we found a propSet with a name and one of the names is a match

                    Collection<PropertyRuleSet>[] propSetCollForSignificance = mapForSignificance.get(definitionName);

                    if (propSetCollForSignificance == null) {

                        // Create a new Collection(Collection<PropertyRuleSet>[] array) for this definition name
                        propSetCollForSignificance = createPropertyRuleSetCollectionArray(5);
                        mapForSignificance.put(definitionName, propSetCollForSignificance);
                    }

                    if(propSetCollForSignificance[significanceLevel] == null) {
                        propSetCollForSignificance[significanceLevel] = new ArrayList<PropertyRuleSet>();
                    }
                  // add property to correct Collection, based on significance level

                    propSetCollForSignificance[significanceLevel].add(new PropertyRuleSet(propRule, ps, validRule.getLinkedEntity()));

                }
            }
        }
    }

    /**
     * @param accountName effective accountName
     * @param validRule linked rule
     */
    private static int getSignificanceLevel(String accountName,LinkedRule validRule) {
        // Returns 1 to 4, never 0. The account match compares names and is tested first, so an
        // organization or group whose name equals accountName ranks as the account (4).
        DirectoryEntityReference linkedEntity =  validRule.getLinkedEntity();
        String linkedEntityName =  linkedEntity == null? null :  linkedEntity.getName();
        Class linkedEC = null;
        try {
            // The class is loaded by name. A name that cannot be loaded is treated like an unknown
            // entity and falls to level 1.
            linkedEC = (linkedEntity == null) ? null : Class.forName(linkedEntity.getClassName());
        } catch (ClassNotFoundException e) {
            linkedEC = null;
        }
        final Class linkedEntityClass = linkedEC;

        // Significance level is by class, in this hierarchy
        int level = 0;

        if (accountName != null && accountName.equals(linkedEntityName)) {
            level = 4;
        } else if (linkedEntityClass != null && Organization.class.isAssignableFrom(linkedEntityClass)) {
            level = 2;
        } else if (linkedEntityClass != null && AccountGroup.class.isAssignableFrom(linkedEntityClass)) {
            level = 3;
        } else {
            // A null linked entity, an unloadable class or any other type is least significant.
            level = 1;
        }


        return level;
    }
}
