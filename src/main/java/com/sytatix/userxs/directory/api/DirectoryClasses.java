/*
 * Maps simple directory type names to the fully qualified names of their interface classes and,
 * separately, of their concrete value classes. Both maps are filled by static initializers when
 * the class is first initialized and are written nowhere else, so the getters expose fixed
 * contents through unmodifiable views. The interface table has 22 keys and the concrete table 15;
 * the seven types missing from the concrete table resolve to an interface but not to a value
 * class.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.AssignableRule;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;
import com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense;
import com.sytatix.userxs.directory.objects.interfaces.ContentSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryObject;
import com.sytatix.userxs.directory.objects.interfaces.EntityAllowRule;
import com.sytatix.userxs.directory.objects.interfaces.EntityDenyRule;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.LicenseAuthority;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.directory.objects.value.AccountGroupVO;
import com.sytatix.userxs.directory.objects.value.AccountVO;
import com.sytatix.userxs.directory.objects.value.ConcurrentLicenseVO;
import com.sytatix.userxs.directory.objects.value.ContentSetVO;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.directory.objects.value.EntityAllowRuleVO;
import com.sytatix.userxs.directory.objects.value.EntityDenyRuleVO;
import com.sytatix.userxs.directory.objects.value.LicenseAuthorityVO;
import com.sytatix.userxs.directory.objects.value.NamedLicenseVO;
import com.sytatix.userxs.directory.objects.value.OrganizationVO;
import com.sytatix.userxs.directory.objects.value.PCPDefinitionVO;
import com.sytatix.userxs.directory.objects.value.PropertyRuleVO;
import com.sytatix.userxs.directory.objects.value.PropertySetDefinitionVO;
import com.sytatix.userxs.directory.objects.value.SiteVO;
import com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class DirectoryClasses
{
	/**
	 * TreeMap keeps keys in natural String order, so iterating a returned view yields, for
	 * example, AbstractAccount, Account, AccountGroup, AssignableRule in that order.
	 */
	static private Map<String, String> interfaceTypes = new TreeMap<>();
	/**
	 * Every key here is also a key of interfaceTypes, so a type found in this map always has an
	 * interface entry too.
	 */
	static private Map<String, String> concreteTypes = new TreeMap<>();

	/**
	 * Runs before the second static block because static initializers execute in textual order
	 * during class initialization; a repeated key in put would silently replace the earlier class
	 * name.
	 */
	static
	{
		// type/interface -> interface class name
		interfaceTypes.put("Account", Account.class.getName());
		interfaceTypes.put("AccountGroup", AccountGroup.class.getName());
		interfaceTypes.put(
			"Organization",
			Organization.class.getName());
		{
			// The extra braces only open nested blocks and change neither the order nor the
			// contents of the map.
			interfaceTypes.put(
				"AssignableRule", AssignableRule.class.getName());
		}
		{
			interfaceTypes.put(
				"AbstractAccount", AbstractAccount.class.getName());
		}
		{
			interfaceTypes.put("DirectoryEntity", DirectoryEntity.class.getName());
			interfaceTypes.put(
				"DirectoryObject", DirectoryObject.class.getName());
			interfaceTypes.put(
				"DirectoryContext", DirectoryContext.class.getName());
			interfaceTypes.put("AuthorizableEntitySet", AuthorizableEntitySet.class.getName());
			interfaceTypes.put("ContentSet", ContentSet.class.getName());
		}
		// Rule and License, like AbstractAccount and DirectoryEntity, get no entry in
		// concreteTypes, so looking them up there returns null.
		interfaceTypes.put("Rule", Rule.class.getName());
		interfaceTypes.put("EntityAllowRule", EntityAllowRule.class.getName());
		interfaceTypes.put("EntityDenyRule", EntityDenyRule.class.getName());
		interfaceTypes.put(
			"PropertyRule", PropertyRule.class.getName());

		interfaceTypes.put("License", License.class.getName());
		interfaceTypes.put("NamedLicense", NamedLicense.class.getName());
		interfaceTypes.put(
			"ConcurrentLicense", ConcurrentLicense.class.getName());
		interfaceTypes.put("Site", Site.class.getName());
		interfaceTypes.put("SoftwareComponentSet", SoftwareComponentSet.class.getName());
		interfaceTypes.put("LicenseAuthority", LicenseAuthority.class.getName());
		interfaceTypes.put("PropertySetDefinition", PropertySetDefinition.class.getName());
		interfaceTypes.put("PCPDefinition", PCPDefinition.class.getName());
	}

	static
	{
		// type/interface -> concrete class name/object type
		concreteTypes.put("Account", AccountVO.class.getName());
		concreteTypes.put("AccountGroup", AccountGroupVO.class.getName());
		concreteTypes.put(
			"Organization", OrganizationVO.class.getName());
		{
			// Site is put here earlier than in the interface block, but because both maps are
			// TreeMaps, insertion order affects neither lookup nor iteration.
			concreteTypes.put("Site", SiteVO.class.getName());
		}
		{
			concreteTypes.put("DirectoryContext", DirectoryContextVO.class.getName());
			concreteTypes.put("ContentSet", ContentSetVO.class.getName());
		}
		concreteTypes.put("EntityAllowRule", EntityAllowRuleVO.class.getName());
		concreteTypes.put("EntityDenyRule", EntityDenyRuleVO.class.getName());
		concreteTypes.put(
			"PropertyRule", PropertyRuleVO.class.getName());
		concreteTypes.put(
			"NamedLicense", NamedLicenseVO.class.getName());
		concreteTypes.put(
			"ConcurrentLicense", ConcurrentLicenseVO.class.getName());
		concreteTypes.put("SoftwareComponentSet", SoftwareComponentSetVO.class.getName());
		concreteTypes.put("LicenseAuthority", LicenseAuthorityVO.class.getName());
		concreteTypes.put("PropertySetDefinition", PropertySetDefinitionVO.class.getName());
		concreteTypes.put("PCPDefinition", PCPDefinitionVO.class.getName());
	}

	/**
	 * Returns an unmodifiable view, so put or remove on it throws UnsupportedOperationException,
	 * and get for an interface-only type such as Rule returns null.
	 */
	static public Map<String, String> getAllConcreteObjectTypes()
	{
		return Collections.unmodifiableMap(concreteTypes);
	}

	/**
	 * Behaves like getAllConcreteObjectTypes; each call wraps the same backing map, so views from
	 * separate calls hold identical contents.
	 */
	static public Map<String, String> getAllInterfaceTypes()
	{
		return Collections.unmodifiableMap(interfaceTypes);
	}
}
