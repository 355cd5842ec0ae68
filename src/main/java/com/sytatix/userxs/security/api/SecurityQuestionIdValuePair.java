package com.sytatix.userxs.security.api;

import java.io.Serializable;

/**
 * One security question id with its value: the question text or the answer.
 */
public class SecurityQuestionIdValuePair implements Serializable {
    private static final long serialVersionUID = -4719372310532787036L;

    private final String questionId;
    private final String value;

    public SecurityQuestionIdValuePair(String questionId, String value) {
        this.questionId = questionId;
        this.value = value;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getValue() {
        return value;
    }
}
