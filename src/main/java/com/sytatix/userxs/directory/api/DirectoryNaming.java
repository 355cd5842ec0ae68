package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.Name;
import com.sytatix.userxs.common.api.naming.NameParser;
import com.sytatix.userxs.common.api.naming.NamingException;

import java.util.Properties;

/**
 * Utility class containing various static naming functions.
 *
 */
public final class DirectoryNaming
{
    public static final String SEPARATOR= "/";

    public static final char SEPARATOR_CHAR= SEPARATOR.charAt( 0 );

    public static final String ROOT_CONTEXT_NAME= "";

    /**
     * The syntax is left-to-right with a "/" separator. It is case-sensitive, uses a backslash
     * escape, accepts double and single quotes, and trims blanks. Parsers receive a clone of it.
     */
    private static final Properties syntax= new Properties();

    static
    {
        syntax.setProperty( "jndi.syntax.direction", "left_to_right" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.separator", SEPARATOR ); //$NON-NLS-1$
        syntax.setProperty( "jndi.syntax.ignorecase", "false" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.escape", "\\" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.beginquote", "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.endquote", "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.beginquote2", "'" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.endquote2", "'" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.trimblanks", "true" ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.separator.ava", "," ); //$NON-NLS-1$ //$NON-NLS-2$
        syntax.setProperty( "jndi.syntax.separator.typeval", "=" ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * One parser, created on first use, is reused by every static method in this class.
     */
    private static NameParser nameParser;

    private static NameParser getNameParser()
    {
        if ( nameParser == null )
        {
            nameParser= new DirectoryNameParser();
        }

        return nameParser;
    }

    /**
     * Gets a clone of the syntax to create name parsers.
     * 
     * @return the syntax properties
     */
    public static final Properties getSyntax()
    {
        // A clone is returned so that callers cannot alter the syntax held by this class.
        return (Properties) syntax.clone();
    }

    /**
     * Compose a DirectoryEntity-name based on a number of name-components.
     *
     * @throws NamingException
     */
    public static String composeName( String[] components ) throws NamingException
    {
        // Null components and components equal to ROOT_CONTEXT_NAME are skipped. A component may
        // contain separators and add several atoms: {"Acme", "Dev/Team"} adds three.
        Name name= getNameParser().parse( ROOT_CONTEXT_NAME );
        for ( int i= 0; i < components.length; i++ )
        {
            String component= components[i];
            if ( component != null && ! ROOT_CONTEXT_NAME.equals( component ) )
            {
                Name componentName= getNameParser().parse( component );
                name.addAll( componentName );
            }
        }
        return name.toString();
    }

    /**
     * Extract the last atom from an absolute or atomic name.
     */
    public static String getAtomicName( String absoluteName ) throws NamingException
    {
        Name name= getNameParser().parse( absoluteName );
        int size= name.size();

        // A name with no atoms is returned in its parsed string form.
        if ( size == 0 )
        {
            // root context, or an atomic name of 0 size
            return name.toString();
        }

        // The last atom: "Acme/Dev/jdoe" gives "jdoe".
        return name.getSuffix( size-1 ).toString();
    }

    /**
     * Extract the parent name, which is everything but the last atom,
     * from an absolute name.
     */
    public static String getParentName( String absoluteName ) throws NamingException
    {
        Name name= getNameParser().parse( absoluteName );
        int size= name.size();
        // Returns null for a name with no atoms. "Acme/Dev" gives "Acme".
        if ( size == 0 ) return null;
        return name.getPrefix( size-1 ).toString();
    }

    /**
     * Determines whether or not name1 is the direct parent of name2 (if not recursive), or the parent somewhere up the
     * hierarchy (if recursive).
     * 
     * @param name1 first name to compare -- the only name that can be a parent of another name.
     * @param name2 the second name.
     * @param recursive see description.
     * @return See description.
     */
    public static boolean isParentName( String name1, String name2, boolean recursive )
        throws NamingException
    {
        Name n1= getNameParser().parse( name1 );
        Name n2= getNameParser().parse( name2 );
        int size1= n1.size();
        int size2= n2.size();
        // Names of equal depth are never in a parent relation.
        if ( size1 == size2 )
        {
            return false;
        }

        // Recursive mode is a prefix test: "Acme" is a parent of "Acme/Dev/Team".
        if ( recursive ) return n2.startsWith( n1 );

        int i= size2;

        if ( i == 0 )
        {
            return false;
        }

        // Direct mode drops n2's last atom and compares: "Acme" is the parent of "Acme/Dev" but
        // not of "Acme/Dev/Team".
        Name n2Parent= n2.getPrefix( i-1 );
        return n2Parent.equals( n1 );
    }

    /**
     * Extract the first atom from an absolute name.
     */
    public static String getRealmName( String absoluteName ) throws NamingException
    {
        Name name= getNameParser().parse( absoluteName );

        // Returns null for a name with no atoms. "Acme/Dev" gives "Acme".
        if ( name.isEmpty() )
        {
            return null;
        }
        else
        {
            return name.getPrefix( 1 ).toString();
        }
    }

    /**
     * Extract everything but the first atom from an absolute name that lies in the given realm.
     */
    public static String getRealmRelativeName( String realm, String absoluteName ) throws NamingException
    {
        Name name= getNameParser().parse( absoluteName );

        // The first atom must match realm exactly. In realm "Acme", "Acme/Dev/Team" gives
        // "Dev/Team"; any other realm throws.
        if ( name.isEmpty() || ! ( name.get( 0 ).equals( realm ) ) )
        {
            throw new NamingException( "Name \"" + absoluteName + "\" not in realm " + realm ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            return name.getSuffix( 1 ).toString();
        }
    }

    public static boolean looksLikeEmail( String id )
    {
        // Requires at least one character before the first '@' and no separator. "a@b" is true;
        // "@b" and "a@b/c" are false.
        return id != null && id.indexOf( '@' ) > 0 && id.indexOf( SEPARATOR_CHAR ) < 0;
    }
}
