/*
 * Keeps security question ids mapped to values in insertion order, so getPairs, getQuestionIds and
 * getValues return entries in matching positions. setPairs replaces the whole map and adds each
 * entry through put, which rejects empty ids for array input and direct callers alike.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class that holds the question id and value data.
 */
public abstract class SecurityQuestionIdValuePairs implements Serializable {
    private static final long serialVersionUID = 7616997170533043073L;

    private Map<String, String> questionIdValuesMap = new LinkedHashMap<>(10);

    public void setPairs(SecurityQuestionIdValuePair[] questionIdValuePairs) {
        if (questionIdValuePairs==null) {
            throw new IllegalArgumentException("The supplied questionIdValuePairs null.");
        } else if (questionIdValuePairs.length<=0) {
            throw new IllegalArgumentException("The supplied questionIdValuePairs can not be empty.");
        }
        //Clean out any existing questionIdValuePairs
        this.questionIdValuesMap = new LinkedHashMap<>(questionIdValuePairs.length); //preserve order
        // The fresh map drops earlier entries; a question id repeated in the array keeps its first
        // position but takes the later value.
        for (int i=0; i<questionIdValuePairs.length; i++) {
            SecurityQuestionIdValuePair pair = questionIdValuePairs[i];
            // Null elements are skipped, so an array holding only nulls leaves the map empty
            // instead of throwing.
            if(pair!=null)
                this.put(pair.getQuestionId(), pair.getValue());
        }
    }


    public SecurityQuestionIdValuePair[] getPairs() {
        // Sized from the map, the array has one slot per entry, filled in insertion order.
        SecurityQuestionIdValuePair[] pairs = new SecurityQuestionIdValuePair[size()];
        int i = 0;
        for (Map.Entry<String, String> pair : questionIdValuesMap.entrySet()) {
            pairs[i] = new SecurityQuestionIdValuePair(pair.getKey(), pair.getValue());
            i++;
        }
        return pairs;
    }

    public String[] getQuestionIds() {
        String[] res = new String[ this.questionIdValuesMap.keySet().size()];
        this.questionIdValuesMap.keySet().toArray(res);
        return res;
    }

    public String[] getValues() {
        String[] res = new String[ this.questionIdValuesMap.values().size()];
        this.questionIdValuesMap.values().toArray(res);
        return res;
    }

    public String get( String questionId) {
        return this.questionIdValuesMap.get(questionId);
    }

    public void put( String questionId, String value) {
        // Empty or null ids throw; a null value is stored, and get then cannot tell it apart from
        // an absent id.
        if(StringUtils.isEmpty(questionId)) {
            throw new IllegalArgumentException("The supplied questionId cannot be null or empty");
        }
        this.questionIdValuesMap.put(questionId, value);
    }

    public String remove( String questionId) {
        return this.questionIdValuesMap.remove(questionId);
    }

    public int size() {
        return this.questionIdValuesMap.size();
    }

    @Override
    public String toString() {
        return this.questionIdValuesMap.toString();
    }
}
