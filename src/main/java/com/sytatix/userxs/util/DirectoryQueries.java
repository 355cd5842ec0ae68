/*
 * Builds Query objects for the directory, mainly to find entities that still refer to an entity
 * about to be removed. The main builder picks a filter by the entity's class. It grows the filter
 * text, the declared variables, the declared parameters and the parameter values together. These
 * must stay aligned: every name declared as a parameter has its value at the same position in the
 * parameter list. The three smaller builders make fixed queries over one class, matching a
 * definition name or an entity name.
 */
package com.sytatix.userxs.util;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;
import com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.LicenseAuthority;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.util.ReflectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and only build queries; none of them runs one.
 */
public class DirectoryQueries {

  /**
   * getReferencingEntitiesQuery
   * @param entityName the name of the Object that should be removed.
   * @param entityClass the classes that should be removed.
   * @return the Query object for the referencing entities.
   * @throws InvalidClassException if the class passed as the second parameter was invalid.
   */
  @SuppressWarnings({"SpellCheckingInspection"})
  public static <T extends DirectoryEntity> Query<DirectoryEntity> getReferencingEntitiesQuery(String entityName,
                                                                                               Class <T> entityClass
  ) throws InvalidClassException {
    // Passing null means no context is excluded from the search.
    return getReferencingEntitiesQuery(entityName, entityClass, null);
  }

  /**
   * getReferencingEntitiesQuery
   * @param entityName the name of the Object that should be removed.
   * @param entityClass the classes that should be removed.
   * @param ignoreContextName The context that should be ignored.
   * @return the Query object for the referencing entities.
   * @throws InvalidClassException if the class passed as the second parameter was invalid.
   */
  @SuppressWarnings({"SpellCheckingInspection"})
  public static <T extends DirectoryEntity> Query<DirectoryEntity> getReferencingEntitiesQuery(String entityName,
                                                                                               Class <T> entityClass,
                                                                                               String ignoreContextName
  ) throws InvalidClassException {

    // Each string starts empty. When a context is ignored, the filter prefix ends in "&&" and the
    // parameter prefix ends in ", ", so a class branch below must complete both.
    String filterText = "";
    String declaredParameters = "";
    String declaredVariables = "";

    List<String> parameterList = new ArrayList<>();


    if ( ignoreContextName != null ) {

      // Excludes candidates whose own name lies inside the ignored context.
      filterText = "!this.name.startsWith(ignoreContextName) && ";
      declaredParameters = String.class.getName() + " ignoreContextName, ";

      // for querying we need a trailing '/' to match only entries inside a context
      if ( !ignoreContextName.endsWith( "/" ) ) {
        // For example, "apps/x" becomes "apps/x/", so "apps/x/a" is excluded but "apps/xy/a" is
        // not.
        ignoreContextName = ignoreContextName + "/";
      }
      // Added first so its position matches the first declared parameter.
      parameterList.add( ignoreContextName );
    }


    // Checked before the isAssignableFrom tests, which would throw on a null argument.
    if ( ( entityClass == null ) ) {
      throw new InvalidClassException( "entityClass must not be null in getReferencingEntitiesQuery()" );
    }
    else if ( ReflectionUtil.sameClasses( DirectoryEntity.class, entityClass ) ) {
      throw new InvalidClassException( "entityClass must not be Directory.class in getReferencingEntitiesQuery()" );
    }
    else if ( PropertySetDefinition.class.isAssignableFrom( entityClass ) ) {

      // this query selects objects that contain a PropertySet reference to the entity

      filterText += "(((("
                    + AuthorizableEntitySet.class.getName()
                    + ")this).propertyCartesianProducts.contains(pcp) && pcp.definitionName == entityName) || ((("
                    + PropertyRule.class.getName()
                    + ")this).propertySets.contains(propertySet) && propertySet.definitionName == entityName))";

      // Variables are separated by "; ". Each one is constrained by a contains(...) clause in the
      // filter, so it stands for any element of that collection.
      declaredVariables += PropertyCartesianProduct.class.getName() + " pcp; " + PropertySet.class.getName() + " propertySet";

      declaredParameters += String.class.getName() + " entityName";
      // Appended after the optional context value, keeping the value order the same as in the
      // declared parameters.
      parameterList.add( entityName );
    }
    else if ( DirectoryContext.class.isAssignableFrom(entityClass) ) {
      // for Contexts we need a trailing '/' to match only entries inside a context
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name.startsWith(contextName)).contains(this.name) || "
                    + "(((" + AuthorizableEntitySet.class.getName() + ")this).propertyCartesianProducts.contains(pcp) && pcp.definitionName.startsWith(contextName)) || "
                    + "(((" + PropertyRule.class.getName() + ")this).propertySets.contains(propertySet) && propertySet.definitionName.startsWith(contextName)))";

      declaredVariables += PropertyCartesianProduct.class.getName() + " pcp; " + PropertySet.class.getName() + " propertySet";

      declaredParameters += String.class.getName() + " contextName";
      // For example, entityName "apps" becomes "apps/", so entries under "apps2/" do not match.
      parameterList.add( entityName + "/" );
    }
    else if ( LicenseAuthority.class.isAssignableFrom(entityClass) ) {
      // Finds owners of generic references to the authority, and licenses that list it among their
      // authorities.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "((("+ License.class.getName() + ")this).licenseAuthorities.contains(ref) && ref.name == entityName))";

      // The variable type is given as a string, so renaming that model class is not caught at
      // compile time.
      declaredVariables += "com.sytatix.userxs.directory.objects.model.License_Authority ref";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }
    else if ( License.class.isAssignableFrom(entityClass) ) {
      // Finds owners of generic references to the license, and accounts that accepted it.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "((("+ AbstractAccount.class.getName() + ")this).acceptedLicenses.contains(ref) && ref.name == entityName))";

      declaredVariables += "com.sytatix.userxs.directory.objects.model.Account_AcceptedLicenses ref";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }
    else if ( AuthorizableEntitySet.class.isAssignableFrom(entityClass) ) {
      // Finds owners of generic references to the set, and license authorities that grant it.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "(((" + LicenseAuthority.class.getName() + ")this).authorizableEntitySets.contains(ref) && ref.name == entityName))";

      declaredVariables += "com.sytatix.userxs.directory.objects.model.Authority_EntitySets ref";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }
    else if ( Rule.class.isAssignableFrom(entityClass) ) {
      // A rule can be reached three ways, so each path needs its own variable: assigned to an
      // account, or listed in a license's rules or applications.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "(((" + AbstractAccount.class.getName() + ")this).assignedRules.contains(assignedRuleRef) && assignedRuleRef.name == entityName)"
                    + " || ((("+ License.class.getName() + ")this).rules.contains(ruleRef) && ruleRef.name == entityName)"
                    + " || ((("+ License.class.getName() + ")this).applications.contains(applicationRuleRef) && applicationRuleRef.name == entityName)"
                    + ")";

      declaredVariables += "com.sytatix.userxs.directory.objects.model.Account_AssignedRules assignedRuleRef; "
                           + "com.sytatix.userxs.directory.objects.model.License_Rules ruleRef; "
                           + "com.sytatix.userxs.directory.objects.model.License_Applications applicationRuleRef";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }
    else if ( AccountGroup.class.isAssignableFrom(entityClass) ) {
      // This is tested before AbstractAccount. Groups are found through account membership,
      // authority grants and concurrent-license holders.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "(((" + AbstractAccount.class.getName() + ")this).memberOfGroups.contains(memberRef) && memberRef.name == entityName) || "
                    + "(((" + LicenseAuthority.class.getName() + ")this).grantedAccounts.contains(grantedRef) && grantedRef.name == entityName) || "
                    + "(((" + ConcurrentLicense.class.getName() + ")this).holders.contains(holderRef) && holderRef.name == entityName)"
                    + ")";

      declaredVariables += "com.sytatix.userxs.directory.objects.model.Account_AccountGroups memberRef; "
                           + "com.sytatix.userxs.directory.objects.model.Authority_GrantedAccounts grantedRef; "
                           + "com.sytatix.userxs.directory.objects.model.ConcurrentLicense_Holders holderRef";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }
    else if ( AbstractAccount.class.isAssignableFrom(entityClass) ) {
      // The same as the group case except for membership, so only grants and concurrent-license
      // holders are searched besides generic references.
      filterText += "((select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name) || "
                    + "(((" + LicenseAuthority.class.getName() + ")this).grantedAccounts.contains(grantedRef) && grantedRef.name == entityName) || "
                    + "(((" + ConcurrentLicense.class.getName() + ")this).holders.contains(holderRef) && holderRef.name == entityName)"
                    + ")";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
      declaredVariables += "com.sytatix.userxs.directory.objects.model.Authority_GrantedAccounts grantedRef; " +
                           "com.sytatix.userxs.directory.objects.model.ConcurrentLicense_Holders holderRef";
    }
    else if ( DirectoryEntity.class.isAssignableFrom(entityClass) ) {
      // The fallback uses only the generic-reference subquery, so no variables are declared and
      // declaredVariables stays empty.
      filterText += "(select e.memberOfEntity.name from " + DirectoryEntityReference.class.getName() + " e where e.name == entityName).contains(this.name)";

      declaredParameters += String.class.getName() + " entityName";
      parameterList.add(entityName);
    }


    // The candidate class is DirectoryEntity, so one query covers every subtype named in the
    // filter's casts.
    Query<DirectoryEntity> q = new Query<>(DirectoryEntity.class, true);
    q.setFilter( filterText );
    q.setDeclaredVariables( declaredVariables );
    q.setDeclaredParameters( declaredParameters );
    // The values follow insertion order. For example, ignoring "apps" for entity "r1" gives
    // ["apps/", "r1"].
    q.setParameterArray( parameterList.toArray(new Serializable[parameterList.size()]) );

    return q;
  }

  /**
   * getReferencingSetsQuery
   * @param entityName the name of the Object that should be removed.
   * @return the Query object for the referencing AuthorizableEntitySets.
   */
  public static Query<AuthorizableEntitySet> getReferencingSetsQuery(String entityName) {
    // Matches sets with a property cartesian product whose definition name equals the argument.
    Query<AuthorizableEntitySet> q = Query.create( AuthorizableEntitySet.class );
    q.setFilter( "this.propertyCartesianProducts.contains(pcp) && pcp.definitionName == definitionName" );
    q.setDeclaredParameters( String.class.getName() + " definitionName" );
    q.setDeclaredVariables( PropertyCartesianProduct.class.getName() + " pcp" );
    q.setParameterArray( new Serializable[] { entityName } );
    return q;
  }

  /**
   * getReferencingPropertyRulesQuery
   * @param entityName the name of the Object that should be removed.
   * @return the Query object for the referencing Properties.
   */
  public static Query<PropertyRule> getReferencingPropertyRulesQuery(String entityName) {
    // Matches property rules holding a property set whose definition name equals the argument.
    Query<PropertyRule> q = Query.create( PropertyRule.class );
    q.setFilter( "this.propertySets.contains(propertySet) && propertySet.definitionName == definitionName" );
    q.setDeclaredParameters(String.class.getName() + " definitionName");
    q.setDeclaredVariables(PropertySet.class.getName() + " propertySet");
    q.setParameterArray( new Serializable[] { entityName } );

    return q;
  }

  /**
   * getEntityByName
   * @param entityName the name of the Object that should be retrieved.
   * @param entityClass the class that the entity should match
   * @return the Query object for the DirectoryEntity.
   */
  public static <T extends DirectoryEntity> Query<T> getEntityByName(String entityName, Class<T> entityClass ) {

    // The candidates are limited to the given class and its stored subtypes.
    Query<T> q = Query.create( entityClass );
    // The parameter is spelled "entityname" in lower case. It must match the declared name
    // exactly, unlike the "entityName" used in other filters.
    q.setFilter( "this.name == entityname" );
    q.setDeclaredParameters( String.class.getName() + " entityname" );
    q.setParameterArray( new Serializable[] { entityName } );
    return q;

  }
}
