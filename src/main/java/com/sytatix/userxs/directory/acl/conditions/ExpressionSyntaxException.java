/*
 * Reports a syntax error in a condition expression, with one extra constructor that writes the
 * failing position and the expression into the message.
 */
package com.sytatix.userxs.directory.acl.conditions;

public class ExpressionSyntaxException extends ConditionCompilationException {
    private static final long serialVersionUID = 3511268439208770258L;

    public ExpressionSyntaxException() {
        super();
    }

    public ExpressionSyntaxException(Throwable throwable) {
        super(throwable);
    }

    public ExpressionSyntaxException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public ExpressionSyntaxException(String msg) {
        super(msg);
    }

    public ExpressionSyntaxException(String msg, int position, String expression) {
        // The position is zero-based but is reported one-based: message "Unexpected token",
        // position 4 and expression "a == b" give Unexpected token at character 5 in "a == b".
        super(msg + " at character " + (position + 1) + " in \"" + expression + '"');
    }
}
