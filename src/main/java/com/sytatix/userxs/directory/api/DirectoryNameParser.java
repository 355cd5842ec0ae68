package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.CompoundName;
import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.userxs.common.api.naming.Name;
import com.sytatix.userxs.common.api.naming.NameParser;
import com.sytatix.userxs.common.api.naming.NamingException;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parses directory names using the syntax of <code>DirectoryNaming</code>, optionally trimming
 * leading and trailing whitespace from each atom.
 */
public class DirectoryNameParser implements NameParser
{
    /**
     * Copy of the directory naming syntax, shared by all parsers.
     */
    protected static final Properties syntax= DirectoryNaming.getSyntax();

    /**
     * Sets whitespace trimming.
     * 
     * @deprecated changes the shared syntax of all parsers.<p>
     * With trimming enabled the following parse operations yield identical results:<ul>
     * <li><code>DirectoryNaming.getRealmName("Acme / Development ");</code></li>
     * <li><code>DirectoryNaming.getRealmName("Acme/Development ");</code></li>
     * </ul>
     *
     * @param trimBlanks <code>true</code> to trim leading and trailing whitespace from each atom, <code>false</code> otherwise.
     */
    public static final void setTrimblanks( boolean trimBlanks )
    {
        if ( trimBlanks )
        {
            // This writes to the static copy, so the change reaches every DirectoryNameParser,
            // including the one DirectoryNaming uses. DirectoryNaming's own syntax is a separate
            // object and is not changed.
            syntax.setProperty( "jndi.syntax.trimblanks", "true" );
        }
        else
        {
            syntax.setProperty( "jndi.syntax.trimblanks", "false" );
        }
    }

    /**
     * Parses a name string according to the naming convention.
     *
     * <p>See {@link CompoundName#CompoundName( String, Properties )} for more details on the parsing process.
     * <p>When trimming is enabled, leading and trailing whitespace is removed from each token.
     * See <code>setTrimblanks(boolean)</code> for details.
     * 
     * @param name the string to parse
     * 
     * @return the parsed name
     * 
     * @throws InvalidNameException if the name is <code>null</code>.
     */
    public Name parse( String name ) throws NamingException
    {
        if ( name == null )
        {
            throw new InvalidNameException( "Null name is not allowed" );
        }

        // Atoms are split on the separator, trimmed and rejoined before CompoundName sees them.
        // For example, "Acme / Development " becomes "Acme/Development". StringTokenizer skips
        // empty tokens, so "/a" becomes "a" and "a//b" becomes "a/b". Quotes and escapes are not
        // honoured while splitting.
        if ( "true".equals( syntax.getProperty( "jndi.syntax.trimblanks" ) ) )
        {
            boolean ignoreCase= "true".equals( syntax.getProperty( "jndi.syntax.ignorecase" ) );
            String separator= syntax.getProperty( "jndi.syntax.separator" );
            StringTokenizer tokenizer= new StringTokenizer( name, separator );
            boolean firstToken= true;

            StringBuffer buffer= new StringBuffer( name.length() );
            String token;
            while ( tokenizer.hasMoreTokens() )
            {
                if ( !firstToken )
                {
                    buffer.append( separator );
                }
                else
                {
                    firstToken= false;
                }

                token= tokenizer.nextToken();
                // Lower-casing happens only when ignorecase is "true"; DirectoryNaming sets it to
                // "false".
                if ( ignoreCase )
                {
                    token= token.toLowerCase();
                }

                buffer.append( token.trim() );
            }

            name= buffer.toString();
        }

        // The rebuilt string is parsed with the same syntax, so the separator, quotes and escapes
        // apply here.
        return new CompoundName( name, syntax );
    }
}
