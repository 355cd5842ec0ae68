package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;

import java.util.Arrays;

/**
 * Utility methods for entity ids and account name conversion.
 *
 */
public class EntityIdsUtil {

    /**
     * Values accepted by getEntityId as its idType argument. getAllIdTypes lists all three.
     */
    public static final String TYPE_EMAIL      = "TYPE_EMAIL";
    public static final String TYPE_UNIQUEID   = "TYPE_UNIQUEID";
    public static final String TYPE_NAME       = "TYPE_NAME";

    /**
     * Both separators carry their own slashes, so joining them never needs an extra '/'.
     */
    private static final String ACCOUNTS = "/accounts/";
    private static final String MARKIT_RESELLERS = "markit/resellers/";

    /**
     * This is an utility method used to get the id of the entity in function of the supplied id
     * type. The supported types are defined as constants in this class.
     *
     * @param entity The entity whose id is returned.
     * @param idType The type that defines which id to return.
     * @return The id.
     * @exception NamingException Thrown in case of wrong idType or entity is null.
     */
    public static String getEntityId( DirectoryEntity entity, String idType ) throws NamingException {

        if ( entity == null )
            throw new NamingException( "Supplied entity cannot be null" );

        // A null or unknown idType matches none of these checks and reaches the final exception.
        if ( TYPE_UNIQUEID.equals( idType ) )
            return entity.getUniqueId();

        if ( TYPE_NAME.equals( idType ) )
            return entity.getName();

        // Only AbstractAccount subtypes carry a contact email. Any other entity with this type
        // raises InvalidNameException.
        if ( TYPE_EMAIL.equals( idType ) ) {
            if ( entity instanceof AbstractAccount )
                return ( ( AbstractAccount) entity).getContactEmail();

            throw new InvalidNameException( "Id type " + TYPE_EMAIL + " is only applicable for subtypes of " + AbstractAccount.class );
        }

        throw new InvalidNameException( "The supplied id type is not recognized. Supplied idType='" + idType + "', supported idTypes=" + Arrays.toString( getAllIdTypes() ) );
    }

    /**
     * Returns the list of all supported id types.
     *
     * @return An array of idType strings.
     */
    public static String[] getAllIdTypes() {
        // A new array is built on each call, so callers may change it freely.
        return new String[] { TYPE_EMAIL, TYPE_NAME, TYPE_UNIQUEID };
    }

    /**
     * This is a tiny utility method which converts a UserXS 1.0 account identifier into a fully qualified UserXS name.
     * For example: reseller.account is converted to: markit/resellers/reseller/accounts/account.
     *
     * @param userxs1AccountName The user account, not fully qualified, but UserXS 1.0 legacy style.
     * @return The same name as passed as parameter, but fully qualified format.
     * @exception InvalidNameException Thrown in case of wrong input parameter.
     */
    public static String convertToUserXSFullyQualifiedName( String userxs1AccountName ) throws InvalidNameException {

        // A name that already contains a '/' is rejected. A null name throws NullPointerException
        // here.
        if ( userxs1AccountName.indexOf( "/" ) >= 0 )
            throw new InvalidNameException( "Account name " + userxs1AccountName + " cannot be converted to fully qualified name, " +
                                            "name does not contain naming separator '" + "/" + "'" );

        // Find the first dot will give us the reseller name, as long as the accounts cannot contain a first dot.
        int firstDot = userxs1AccountName.indexOf( '.' );
        if ( firstDot < 0 )
            throw new InvalidNameException( "Account name " + userxs1AccountName + " cannot be converted to fully qualified name, " +
                                        "name does not contain a dot '.'" );

        // Only the first dot splits the name, so "reseller.a.b" becomes
        // "markit/resellers/reseller/accounts/a.b".
        StringBuilder sb = new StringBuilder( MARKIT_RESELLERS );
        sb.append( userxs1AccountName.substring( 0, firstDot ) ).append( ACCOUNTS )
            .append( userxs1AccountName.substring( firstDot + 1 ) );

        return sb.toString();
    }


    /**
     * This is a tiny utility method which converts a UserXS Fully qualified account name into a fully UserXS 1.0 style.
     * For example: markit/resellers/reseller/accounts/account is converted to: reseller.account.
     *
     * @param accountName The user account, fully qualified.
     * @return The same name as passed as accountName but into UserXS 1.0 style.
     * @exception InvalidNameException Thrown in case of wrong input parameter.
     */
    public static String convertToUserXS1Style( String accountName ) throws InvalidNameException {
        if ( accountName.startsWith( MARKIT_RESELLERS ) ) {
            // The first "/accounts/" wins. In "markit/resellers/reseller/accounts/account" it sits
            // at index 25, which gives "reseller" and "account", joined as "reseller.account".
            int idxAccounts = accountName.indexOf( ACCOUNTS );
            if ( idxAccounts > 0 ) {

                 StringBuilder sb = new StringBuilder();
                 sb.append( accountName.substring( MARKIT_RESELLERS.length(), idxAccounts ) );
                 sb.append( '.' ).append( accountName.substring( idxAccounts + ACCOUNTS.length() ) );

                 return sb.toString();
            }
            throw new InvalidNameException( "Account name " + accountName + " cannot be converted to UserXS1 style, " +
                                            "name does not contain " + ACCOUNTS );
        }

        throw new InvalidNameException( "Account name " + accountName + " cannot be converted to UserXS1 style, " +
                                        "name does not start with " + MARKIT_RESELLERS );
    }
}
