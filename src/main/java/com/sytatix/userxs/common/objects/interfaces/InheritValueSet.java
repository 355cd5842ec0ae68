package com.sytatix.userxs.common.objects.interfaces;

/**
 * Value set that is inherited from a given level.
 */
public interface InheritValueSet extends AbstractValueSet {

    /**
     * The two named levels for setInheritLevel. The int parameter itself accepts any value.
     */
    public static final int INHERIT_DEFAULT_LEVEL = 1;

    public static final int INHERIT_ORGANIZATION_LEVEL = 2;

    /**
     * Returns the level in which this value set is inherited.
     * 
     * @return
     */
    public int getInheritLevel();

    /**
     * Specifies the level in which this value set is inherited.
     * 
     * @param inheritLevel
     */
    public void setInheritLevel(int inheritLevel);

}
