package com.sytatix.userxs.common.api.naming;

/**
 * This exception is thrown when the user is required to supply answers to a number of security questions
 * and the answers are missing.
 */
public class SecurityQuestionAnswerRequiredException extends AuthenticationException {
    /**
     * Distinct from SecurityAnswersNotFoundException. This one is for answers that are absent, and
     * that one for answers that do not match.
     */
    private static final long serialVersionUID = 5819065837705628060L;

    public SecurityQuestionAnswerRequiredException() {
        super();
    }

    public SecurityQuestionAnswerRequiredException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityQuestionAnswerRequiredException(String message) {
        super(message);
    }

    public SecurityQuestionAnswerRequiredException(Throwable cause) {
        super(cause);
    }
}
