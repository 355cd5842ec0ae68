package com.sytatix.userxs.security.api;

import com.sytatix.util.StringUtils;

/**
 * The class that holds the applicable security questions.
 */
public class SecurityQuestions extends SecurityQuestionIdValuePairs {
    private static final long serialVersionUID = 9038452656844299728L;

    /**
     * The catalog defined to hold the allowed security questions.
     */
    public static final String SECURITY_QUESTIONS_CATALOGS_BASECONTEXT = "markit/rules/properties/securityQuestions";

    /**
     * The property definition of a security question.
     */
    public static final String SECURITY_QUESTIONS_PROPERTYDEFINITION = "definitions/properties/securityQuestion";

    /**
     * SoftwareComponentSet that allows all indicating users require security questions to be answered.
     */
    public static final String SECURITY_QUESTIONS_REQUIRED_SOFTWARECOMPONENTSET = "markit/sets/software/applications/SecurityQuestionsRequired";

    /**
     * Rule to allow all indicating users require security questions to be answered.
     */
    public static final String SECURITY_QUESTIONS_REQUIRED_ALLOWRULE = "markit/rules/software/applications/allow-SecurityQuestionsRequired";

    public static final String SECURITY_QUESTIONS_QUESTION_PROPERTYNAME = "question";

    /**
     * Set only through setCatalogId, which rejects null or empty values.
     */
    private String catalogId;

    /**
     * Leaves catalogId null. Only the other constructor or the setter enforces a non-empty id.
     */
    public SecurityQuestions() {}

    public SecurityQuestions(String catalogId) {
        // Goes through the setter, so an empty catalogId throws here too.
        super();
        this.setCatalogId(catalogId);
    }


    public String getCatalogId() {
        return catalogId;
    }

    /**
     * Throws before assigning, so a rejected call keeps the previous catalogId.
     */
    public void setCatalogId( String catalogId) {
        if(StringUtils.isEmpty(catalogId)) {
            throw new IllegalArgumentException("The supplied catalogId cannot be null or empty.");
        }
        this.catalogId = catalogId;
    }

}
