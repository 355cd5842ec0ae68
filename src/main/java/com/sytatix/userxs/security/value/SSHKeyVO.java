package com.sytatix.userxs.security.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.security.interfaces.SSHKey;

import java.io.Serializable;

/**
 * <p>Identifies SSH key interface value object implementation
 */
public class SSHKeyVO extends ValueObject implements Serializable, Cloneable, SSHKey {
	private static final long serialVersionUID = -2100318804L;
	protected String identifier;
	protected String key;
	protected String algorithm;
	protected long creationTime;
	protected String comments;
	protected String accountUniqueId;

    /**
     * Default constructor
     */
    public SSHKeyVO(){
    }

    /**
     * Constructor initialized with values
     * @param identifier SSH key identifier
     * @param key SSH key
     * @param algorithm SSH key algorithm
     * @param creationTime SSH key timestamp
     * @param comments SSH key comments
     * @param accountUniqueId SSH key account unique identifier
     */
    public SSHKeyVO(String identifier, String key, String algorithm, long creationTime, String comments, String accountUniqueId){
        this.identifier = identifier;
        this.key = key;
        this.algorithm = algorithm;
        this.creationTime = creationTime;
        this.comments = comments;
        this.accountUniqueId = accountUniqueId;
    }

    /**
     * Copies all six SSHKey properties; a null otherValue throws NullPointerException.
     */
    public SSHKeyVO(SSHKey otherValue){
        this.identifier = otherValue.getIdentifier();
        this.key = otherValue.getKey();
        this.algorithm = otherValue.getAlgorithm();
        this.creationTime = otherValue.getCreationTime();
        this.comments = otherValue.getComments();
        this.accountUniqueId = otherValue.getAccountUniqueId();
    }

    public String getIdentifier() {
        return this.identifier;
    }


    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    public String getKey() {
        return this.key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public String getAlgorithm() {
        return this.algorithm;
    }


    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }


    public long getCreationTime() {
        return this.creationTime;
    }


    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }


    public String getComments() {
        return this.comments;
    }


    public void setComments(String comments) {
        this.comments = comments;
    }


    /**
     * @return the value of SSH key account unique identifier
     */
    public String getAccountUniqueId() {
        return this.accountUniqueId;
    }

    /**
     * Set the value of SSH key account unique identifier
     * @param accountUniqueId
     */
    public void setAccountUniqueId(String accountUniqueId) {
        this.accountUniqueId = accountUniqueId;
    }


    /**
     * @return <code>String</code> - The string representation of SSH key.
     */
    @Override
    public String toString(){
        // The full key value is included in the output, unmasked.
        StringBuffer str = new StringBuffer("com.sytatix.userxs.security.value.SSHKeyVO{");
        str.append("identifier='").append(this.identifier).append("', ");
        str.append("key='").append(this.key).append("', ");
        str.append("algorithm='").append(this.algorithm).append("', ");
        str.append("creationTime='").append(this.creationTime).append("', ");
        str.append("comments='").append(this.comments).append("', ");
        str.append("accountUniqueId='").append(this.accountUniqueId).append("', ");
        // Every field ends in "', ", so dropping the last two characters keeps the closing quote:
        // "accountUniqueId='a1', " becomes "accountUniqueId='a1'" before the brace.
        int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');

        return str.toString();
    }


    /**
     * <p> Compares two SSHKeyVO objects. Returns true if objects are equal. The objects are considered equal if the superclass considers them equal and all of their respective properties are considered equal.</p>
     *
     * @param other - the object to compare to.
     * @return true if objects are considered equal
     */
    @Override
    public boolean equals(Object other){
        // instanceof is false for null, so equals(null) returns false; subclasses of SSHKeyVO pass
        // this check.
        if ( !(other instanceof SSHKeyVO) )
            return false;

        SSHKeyVO that = (SSHKeyVO)other;

        // Superclass state must match before any SSH key property is compared.
        if ( !super.equals(that) )
            return false;

        // Each String is compared null-safely: two nulls are equal, null against a value is not.
        boolean lEquals = true;
        if(this.identifier == null){
            lEquals = lEquals && (that.identifier == null);
        }else{
            lEquals = lEquals && this.identifier.equals(that.identifier);
        }

        if(this.key == null){
            lEquals = lEquals && (that.key == null);
        }else{
            lEquals = lEquals && this.key.equals(that.key);
        }

        if(this.algorithm == null){
            lEquals = lEquals && (that.algorithm == null);
        }else{
            lEquals = lEquals && this.algorithm.equals(that.algorithm);
        }

        lEquals = lEquals && this.creationTime == that.creationTime;

        if(this.comments == null){
            lEquals = lEquals && (that.comments == null);
        }else{
            lEquals = lEquals && this.comments.equals(that.comments);
        }

        if(this.accountUniqueId == null){
            lEquals = lEquals && (that.accountUniqueId == null);
        }else{
            lEquals = lEquals && this.accountUniqueId.equals(that.accountUniqueId);
        }

        return lEquals;
    }

    /**
     * Hash code based on the superclass hash code and all properties
     */
    @Override
    public int hashCode(){
        // Uses the same properties as equals, so equal objects always get equal hash codes.
        int result = super.hashCode();
        result = 37*result + (this.identifier != null ? this.identifier.hashCode() : 0);
        result = 37*result + (this.key != null ? this.key.hashCode() : 0);
        result = 37*result + (this.algorithm != null ? this.algorithm.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XORing its halves; for example 0x100000001 hashes
        // to 0.
        result = 37*result + (int)(this.creationTime ^ (this.creationTime >>> 32));
        result = 37*result + (this.comments != null ? this.comments.hashCode() : 0);
        result = 37*result + (this.accountUniqueId != null ? this.accountUniqueId.hashCode() : 0);
        return result;
    }

    /**
     * Returns a new instance of SSHKeyVO clone from the current instance.
     */
    @Override
    public Object clone(){
        // Nothing is copied here beyond the superclass clone; all six properties are Strings or a
        // long, which cannot be changed in place.
        SSHKeyVO clone = (SSHKeyVO)super.clone();

        return clone;
    }

}
