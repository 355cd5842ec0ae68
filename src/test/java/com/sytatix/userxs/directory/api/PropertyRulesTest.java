/*
 * Tests PropertyRules, which picks for the account "acc" the most significant property rule set
 * for each definition: a rule linked to the account beats a group, which beats an organization,
 * which beats any other entity. Ties at one level yield several sets only when allowMultiple is
 * true and throw MultipleSetsFoundException otherwise. Inherited values are filled in from less
 * significant levels into a new rule, leaving the original set unchanged.
 */
package com.sytatix.userxs.directory.api;

import static java.util.Collections.singleton;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.value.InheritValueSetVO;
import com.sytatix.userxs.common.objects.value.PropertySetVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.PropertyRuleVO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;

public class PropertyRulesTest {

    private static final String DEF = "definitions/x/y";

    private static PropertySetVO set(String def, Property... props) {
        return new PropertySetVO(new DirectoryEntityReferenceVO(def), props);
    }

    private static PropertyVO inherit(String name, int level) {
        return new PropertyVO(name, new InheritValueSetVO(level, false, null));
    }

    /**
     * Wraps a rule holding the given sets under the given name, linked to an entity of the given
     * class.
     */
    private static LinkedRule rule(String name, String linked, Class<?> linkedClass, PropertySet... sets) {
        return new LinkedRule(new PropertyRuleVO(sets, null, name, null, null, null, null), new DirectoryEntityReferenceVO(linked, linkedClass.getName()));
    }

    private static PropertyRuleSet[] mostSignificant(boolean allowMultiple, LinkedRule... rules) throws Exception {
        return PropertyRules.getMostSignificantPropertyRuleSetsByDefinition("acc", rules, DEF, allowMultiple);
    }

    @Test
    public void accountBeatsGroupBeatsOrganizationBeatsOtherAndTiesNeedAllowMultiple() throws Exception {
        // Ordered from most to least significant; the last rule uses another definition.
        LinkedRule[] rules = { rule("acc", "acc", Account.class, set(DEF)), rule("group", "g", AccountGroup.class, set(DEF)),
                rule("org", "o", Organization.class, set(DEF)), rule("other", "s", DirectoryContext.class, set(DEF)),
                rule("otherDefinition", "acc", Account.class, set("definitions/x/z")) };
        // Each start position shows the first remaining rule beats all the ones after it; the loop
        // ends before the last rule, which has no set for DEF.
        for (int i = 0; i < rules.length - 1; i++) {
            assertSame(rules[i].getRule(), mostSignificant(false, Arrays.copyOfRange(rules, i, rules.length))[0].getRule());
        }
        final LinkedRule[] twoOrgs = { rules[2], rule("org2", "p", Organization.class, set(DEF)), rules[3] };
        // The two organizations tie at the top level, and the less significant rule is left out.
        assertEquals(2, mostSignificant(true, twoOrgs).length);
        assertThrows(MultipleSetsFoundException.class, () -> mostSignificant(false, twoOrgs));
        // No rules give an empty array, not an error.
        assertEquals(0, mostSignificant(false).length);
    }

    @Test
    public void inheritedValuesComeFromLessSignificantLevels() throws Exception {
        PropertyVO orgValue = new PropertyVO("a", new ValueSetVO(new Serializable[] { "v" }, false, null));
        // The account inherits from level 3, the group from level 2, and only the organization
        // holds a literal value.
        PropertySetVO accSet = set(DEF, inherit("a", 3));
        LinkedRule acc = rule("acc", "acc", Account.class, accSet);
        PropertyRuleSet prs = mostSignificant(false, acc, rule("group", "g", AccountGroup.class, set(DEF, inherit("a", 2))),
                rule("org", "o", Organization.class, set(DEF, orgValue)))[0];
        // The result is a new rule whose name has "+inheritance" added.
        assertEquals("acc+inheritance", prs.getRule().getName());
        // The value is taken from the organization's set by way of the group's inheritance.
        assertEquals(orgValue.getValueSet(), PropertySets.getInstance().getPropertyValueSet(prs.getSet(), "a"));
        // The account's own set still holds its inherit entry.
        assertTrue(accSet.getProperties()[0].getValueSet() instanceof InheritValueSetVO);
    }

    @Test
    public void inheritingFromSameOrMoreSignificantLevelFails() {
        // An organization rule inheriting from level 2 has no less significant value to use.
        assertThrows(DataValidationException.class, () -> mostSignificant(false, rule("org", "o", Organization.class, set(DEF, inherit("a", 2)))));
    }

    @Test
    public void mostSignificantMapResolvesEachDefinition() throws Exception {
        // The organization rule holds sets for DEF, for "d2" and for no definition.
        final LinkedRule[] rules = { rule("acc", "acc", Account.class, set(DEF)), rule("org", "o", Organization.class, set(DEF), set("d2"), set(null)),
                rule("org2", "p", Organization.class, set("d2")) };
        Map<String, Collection<PropertyRuleSet>> map = PropertyRules.getMostSignificantPropertyRuleSetMap("acc", rules, new String[] { DEF }, false);
        // Limiting to DEF gives a map with that key alone, won by the account rule.
        assertEquals(singleton(DEF), map.keySet());
        assertSame(rules[0].getRule(), map.get(DEF).iterator().next().getRule());
        // Without a filter, "d2" resolves to two tying organization sets when ties are allowed.
        assertEquals(2, PropertyRules.getMostSignificantPropertyRuleSetMap("acc", rules, true).get("d2").size());
        assertThrows(MultipleSetsFoundException.class, () -> PropertyRules.getMostSignificantPropertyRuleSetMap("acc", rules, false));
    }
}
