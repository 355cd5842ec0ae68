package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;

/**
 * A value object for <code>DirectoryEntityReference</code> instances.
 *
 * This VO defines more than just the normal attributes, it also defines convenience constructors.
 *
 */
public class DirectoryEntityReferenceVO extends DomainObjectVO
        implements Serializable, com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference
{
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -166917705637609L;

    /**
     * Constructs an empty reference.
     */
    public DirectoryEntityReferenceVO() {
        super();
    }

    /**
     * @param name the value for the <code>name</code> attribute.
     */
    public DirectoryEntityReferenceVO (String name) {
        super();
        this.name = name;
    }

    /**
     * @param name the value for the <code>name</code> attribute.
     * @param className the value for the <code>className</code> attribute.
     */
    public DirectoryEntityReferenceVO (String name, String className) {
        super();
        this.name = name;
        this.className = className;
    }

    /**
     * @param name the value for the <code>name</code> attribute.
     * @param className the value for the <code>className</code> attribute.
     * @param linkedEntityName the value for the <code>linkedEntityName</code> attribute.
     */
    public DirectoryEntityReferenceVO (String name, String className, String linkedEntityName) {
        super();
        this.name = name;
        this.className = className;
        this.linkedEntityName = linkedEntityName;
    }

    /**
     * @param name the value for the <code>name</code> attribute.
     * @param className the value for the <code>className</code> attribute.
     * @param startDate the value for the <code>startDate</code> attribute.
     * @param endDate the value for the <code>endDate</code> attribute.
     */
    public DirectoryEntityReferenceVO (String name, String className, long startDate, long endDate) {
        super();
        this.name = name;
        this.className = className;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Constructs new instances of this value object initialized with the same values as that of <code>otherValue</code>.
     */
    public DirectoryEntityReferenceVO(DirectoryEntityReferenceVO otherValue) {
        super();
        this.name = otherValue.name;
        this.className = otherValue.className;
        this.version = otherValue.version;
        this.startDate = otherValue.startDate;
        this.endDate = otherValue.endDate;
        this.linkedEntityName = otherValue.linkedEntityName;
    }

    /**
     * Builds a reference to the given entity.
     */
    public DirectoryEntityReferenceVO(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity referencedEntity) {
        super();
        this.name = referencedEntity.getName();
        // className is the runtime class of the object passed, not its interface. For example, a
        // DirectoryContextVO gives
        // "com.sytatix.userxs.directory.objects.value.DirectoryContextVO".
        this.className = referencedEntity.getClass().getName();
        // linkedEntityName stays null when the entity has no linked entity.
        this.linkedEntityName = referencedEntity.getLinkedEntity() == null ? null : referencedEntity.getLinkedEntity().getName();
    }

    /**
     * Builds a reference to the given entity, valid between the given dates.
     */
    public DirectoryEntityReferenceVO(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity referencedEntity, long startDate, long endDate) {
        // Delegates first so name, className and linkedEntityName are set, then adds the dates.
        // Constructors without date arguments leave both dates at 0.
        this(referencedEntity);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    protected String name;
    protected String className;
    protected long endDate;
    protected long startDate;
    protected String linkedEntityName;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public void setEndDate(long value) {
        this.endDate = value;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public void setStartDate(long value) {
        this.startDate = value;
    }

    public String getLinkedEntityName() {
        return this.linkedEntityName;
    }

    public void setLinkedEntityName(String value) {
        this.linkedEntityName = value;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("DirectoryEntityReferenceVO");
        buf.append("{" + "name" + "=").append(this.name);
        buf.append(",className=").append(this.className);
        buf.append(",startDate=").append(this.startDate).append(" ("+ com.sytatix.userxs.common.api.Expirables.formatDate(this.startDate)+")");
        buf.append(",endDate=").append(this.endDate).append(" ("+ com.sytatix.userxs.common.api.Expirables.formatDate(this.endDate)+")");
        buf.append('}');
        return buf.toString();
    }

    public int compareTo(DirectoryEntityReference other) {
        return comp.compare(this, other);
    }

    @Override
    public boolean equals(Object other) {
        // The superclass check runs before the type test. Equality then means compareTo returns 0.
        if (!super.equals(other)) return false;
        if (!(other instanceof DirectoryEntityReferenceVO)) return false;
        return this.compareTo((DirectoryEntityReference)other) == 0;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 37*result + (name != null ? name.hashCode() : 0);
        result = 37*result + (className != null ? className.hashCode() : 0);
        // Folds each 64-bit date into 32 bits by XOR of its two halves. For example, 0x100000001
        // gives 1 ^ 1 = 0.
        result = 37*result + (int)(startDate ^ (startDate >>> 32));
        result = 37*result + (int)(endDate ^ (endDate >>> 32));
        return result;
    }

}
