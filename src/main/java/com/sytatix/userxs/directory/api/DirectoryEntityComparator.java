package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.Name;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.NullEntity;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.interfaces.SoftLink;

import java.util.Comparator;

/**
 * Orders directory entities by type first, then from shallow to deep by name.
 */
public class DirectoryEntityComparator implements Comparator<DirectoryEntity>
{
    /** 1 for ascending order, -1 for descending order. */
    protected final int ascending;

    public DirectoryEntityComparator()
    {
        this( true );
    }

    public DirectoryEntityComparator( boolean ascending )
    {
        // Stored as a sign so that each branch result can be multiplied by it to reverse the whole
        // order.
        this.ascending= ascending?1:-1;
    }

    /**
     * Compares on the number of atoms in the names first, then on the names themselves.
     *
     * @return negative number if entity1 is "smaller" than entity2, positive or zero if not.
     */
    private int compareNames( DirectoryEntity entity1, DirectoryEntity entity2 )
    {
        // A new parser is created for each call. It uses the shared syntax, including its trimming
        // setting.
        DirectoryNameParser nameParser= new DirectoryNameParser();
        Name name1= null, name2= null;
        // A name that fails to parse sorts first. entity1's name is checked before entity2's.
        try
        {
            name1= nameParser.parse( entity1.getName() );
        }
        catch ( NamingException e )
        {
            // has invalid name so it is smaller, unless the other name is invalid as well.
            try
            {
                nameParser.parse( entity2.getName() );
            }
            catch ( NamingException e2 )
            {
                // both names are invalid: plain string comparison of the names, a null name as "null"
                return String.valueOf( entity1.getName() ).compareTo( String.valueOf( entity2.getName() ) );
            }
            return -1;
        }
        try
        {
            name2= nameParser.parse( entity2.getName() );
        }
        catch ( NamingException e )
        {
            // has invalid name so it is smaller.
            return 1;
        }
        // Depth decides before spelling. For example, "Zeta" (1 atom) sorts before "Acme/Dev" (2
        // atoms).
        if ( name1.size() < name2.size() )
        {
            // less atoms is smaller, always smaller
            return -1;
        }
        else if ( name1.size() > name2.size() )
        {
            // more atoms is larger, always larger
            return 1;
        }
        else
        {
            // same depth: plain string comparison of the names
            return entity1.getName().compareTo( entity2.getName() );
        }
    }

    /**
     * The order of these checks sets their precedence: NullEntity, then DirectoryContext,
     * SoftLink, PropertySetDefinition. Two entities of the same kind fall through to the name
     * comparison.
     */
    public int compare( DirectoryEntity entity1, DirectoryEntity entity2 )
    {
        // try some comparisons based on the object type of the DirectoryEntity

        // NullEntity is always smaller than anything else
        if ( entity1 instanceof NullEntity && ! ( entity2 instanceof NullEntity ) )
        {
            return ascending * -1;
        }
        if ( entity2 instanceof NullEntity && ! ( entity1 instanceof NullEntity ) )
        {
            return ascending * 1;
        }

        // DirectoryContext (and subclasses) are root objects, they should always be smaller than anything else
        if ( entity1 instanceof DirectoryContext && ! ( entity2 instanceof DirectoryContext ) )
        {
            return ascending * -1;
        }
        if ( entity2 instanceof DirectoryContext && ! ( entity1 instanceof DirectoryContext ) )
        {
            return ascending * 1;
        }

        // SoftLinks are always larger than anything else because they are an addition on the tree of "real" entities 
        if ( isSoftLink( entity1 ) && ! isSoftLink( entity2 ) )
        {
            return ascending * 1;
        }
        if ( isSoftLink( entity2 ) && ! isSoftLink( entity1 ) )
        {
            return ascending * -1;
        }

        // PropertySetDefinitions are always smaller than anything else
        if ( entity1 instanceof PropertySetDefinition && ! ( entity2 instanceof PropertySetDefinition ) )
        {
            return ascending * -1;
        }
        if ( entity2 instanceof PropertySetDefinition && ! ( entity1 instanceof PropertySetDefinition ) )
        {
            return ascending * 1;
        }

        // then do most generic comparison: compare names
        return ascending * compareNames( entity1, entity2 );
    }

    private boolean isSoftLink( DirectoryEntity entity )
    {
        return entity instanceof SoftLink;
    }
}
