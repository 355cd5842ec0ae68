/*
 * Holds one string `content` value together with an inherited `version`. It provides empty, field
 * and copy constructors, and a `toString` that lists both values. `equals` and `hashCode` first
 * take the parent's result and then add the content field.
 */
package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.SampleDomainObject;

import java.io.Serializable;

/**
 * Custom Value Object.
 */
@SuppressWarnings("all")
public class SampleDomainObjectVO extends DomainObjectVO
    implements Serializable,
               Cloneable,
               SampleDomainObject {

    private static final long serialVersionUID = 1704058673L;


    /* attributes */

    protected String content;


    public SampleDomainObjectVO() {
    super();
    }

    public SampleDomainObjectVO(String content) {
    super();
    this.content = content;
    }

    public SampleDomainObjectVO(SampleDomainObject otherValue) {
    super();
    /* copy attributes */
    this.content = otherValue.getContent();
    // The copy is shallow: this object and the source share the same content `String`. That is
    // harmless because strings are immutable.
    this.version = otherValue.getVersion();
    }


    /* property methods */

    /*
     *<p>
     *Test string attribute.
     *</p>
     */
    @Override
    public String getContent() {
    return this.content;
    }

    @Override
    public void setContent(String content) {
    this.content = content;
    }


    /* class methods */

    @Override
    public String toString() {
    // Each field is written as `name='value', ` and the trailing two characters are cut off
    // afterwards. For example, content "a" and version 3 give `...{content='a', version='3'}`.
    StringBuffer sb = new StringBuffer("com.sytatix.userxs.common.objects.value.SampleDomainObjectVO{");
    sb.append("content='"); sb.append(this.content); sb.append("', ");
    sb.append("version='"); sb.append(this.version); sb.append("', ");
    int length = sb.length();
    // Drops the `", "` left by the last field. At least one field is always appended, so the
    // buffer holds at least two characters here.
    sb.delete(length-2, length);
    sb.append('}');
    return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
    if (other instanceof SampleDomainObjectVO) {
        SampleDomainObjectVO that = (SampleDomainObjectVO)other;
        /* return value of overridden equals,
           check only if false -> see if condition below */
        if(!super.equals(that)) return false;
        // The parent check has already passed at this point. Two null contents count as equal, and
        // a null content never equals a non-null one.
        boolean lEquals = true;
        if(this.content == null) {
        lEquals = lEquals && (that.content == null);
        } else {
        lEquals = lEquals && (this.content.equals(that.content));
        }
        return lEquals;
    } else {
        /* object not of matching type */
        return false;
    }
    }

    @Override
    public int hashCode() {
    int result = super.hashCode();
    // A null content adds 0. Because the same field is used in `equals`, equal objects still get
    // equal hashes.
    result = 37*result + (this.content != null ? this.content.hashCode() : 0);
    return result;
    }

    @Override
    public Object clone() {
    // No field needs a deep copy, because `content` is an immutable `String`.
    SampleDomainObjectVO clone = (SampleDomainObjectVO)super.clone();
    return clone;
    }


}
