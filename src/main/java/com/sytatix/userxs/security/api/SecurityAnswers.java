package com.sytatix.userxs.security.api;

/**
 * The class that holds the answers to applicable security questions.
 */
public class SecurityAnswers extends SecurityQuestionIdValuePairs {
    private static final long serialVersionUID = 5472573346331775807L;

    /**
     * Answers are kept by question id in the inherited map. These constants only name the related
     * definition and properties.
     */
    public static final String SECURITY_ANSWERS_PROPERTYDEFINITION = "definitions/attributes/securityAnswer";

    public static final String SECURITY_ANSWERS_PROPERTYNAME = "answer";

    public static final String SECURITY_ANSWERS_QUESTIONSID_PROPERTYNAME = "questionId";
}
