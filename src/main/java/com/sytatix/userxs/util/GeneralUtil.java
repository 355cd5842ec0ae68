/*
 * String helpers for picking one line out of a multi-line address and for mapping parameter values
 * by position onto the names in a declaration string. createParamsNameValueMap splits the
 * declarations, checks that their count matches the values, parses each into exactly two trimmed
 * tokens and uses the second token as the key. Example: "String a, int b" with values [x, 5]
 * splits on "," into "String a" and " int b"; splitting " int b" on " " gives "", "int" and "b",
 * the blank is dropped, and the result maps a to x and b to 5.
 */
package com.sytatix.userxs.util;

import com.sytatix.util.CollectionUtil;
import com.sytatix.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralUtil
{
    public static String NEW_LINE = "\n\r";
    public static String BLANK_STRING = "";

    public static String getAddressLine(String address, int lineNumber)
    {
        String[] lines;

        if (address != null)
        {
            lines = StringUtils.tokenizeToStringArray(address, NEW_LINE);
        } else
        {
            return BLANK_STRING;
        }

        if (lines != null && lines.length > lineNumber - 1)
        {
            return lines[lineNumber - 1];
        } else
        {
            return BLANK_STRING;
        }

    }

    public static <T> Map<String, T> createParamsNameValueMapSeparatedByCommaAndSpace(String declaredParameters, T[] parameterValueArray)
    {

        return createParamsNameValueMap(declaredParameters, ",", " ", parameterValueArray);
    }

    
    public static <T> Map<String, T> createParamsNameValueMap(String declaredParameters, String singleDelcarationSeparator,
        String typeAndParamSeparator, T[] parameterValueArray)
    {
        // Values are checked before the declarations, so a call with no values fails whatever the
        // declaration string holds.
        if (parameterValueArray == null || parameterValueArray.length == 0)
        {
            throw new IllegalArgumentException(
                "The supplier parameters can not be null or empty for the following parameter declaration list :" + declaredParameters);
        }
        Map<String, T> result = new HashMap<>();

        String[] splittedParamDeclarations = splitParametersDeclaration(declaredParameters, singleDelcarationSeparator);
        // A blank declaration string splits into no items, so with at least one value it always
        // fails here.
        if (splittedParamDeclarations.length != parameterValueArray.length)
        {
            throw new IllegalArgumentException(
                "Mismatch: " + splittedParamDeclarations.length + " declared parameters != " + parameterValueArray.length + " values");
        }
        for (int i = 0; i < splittedParamDeclarations.length; i++)
        {
            String declaration = splittedParamDeclarations[i];
            String[] splittedDeclaration = parseSingleParameterDeclaration(declaration, typeAndParamSeparator);
            // The second token is the key; a repeated name keeps the value of its last
            // declaration.
            result.put(splittedDeclaration[1], parameterValueArray[i]);
        }

        return result;
    }

    public static String[] splitParametersDeclaration(String declarations, String declarationSeparator)
    {
        if (StringUtils.isEmpty(declarations) || StringUtils.isEmpty(declarations.trim()))
        {
            return new String[] {};
        }
        if (StringUtils.isEmpty(declarationSeparator))
        {
            throw new IllegalArgumentException("A separator is need to split the '" + declarations + "' into single declaraion items");
        }

        // String.split treats the separator as a regular expression and drops trailing empty
        // items, so "a,b," gives two items.
        return declarations.split(declarationSeparator);
    }

    public static String[] parseSingleParameterDeclaration(String singleTypedParamDeclaration, String typeAndParamSeparator)
    {

        if (StringUtils.isEmpty(singleTypedParamDeclaration) || StringUtils.isEmpty(singleTypedParamDeclaration.trim()))
        {
            return new String[] {};
        }
        if (StringUtils.isEmpty(typeAndParamSeparator))
        {
            throw new IllegalArgumentException("A separator is needed to split '" + singleTypedParamDeclaration + "' into parameter name and type");
        }

        String[] parts = singleTypedParamDeclaration.split(typeAndParamSeparator);

        String[] trimmed = trimStringArray(parts);

        // A bare type such as "int", or three tokens such as "final int b", is rejected.
        if (trimmed.length != 2)
        {
            throw new IllegalArgumentException(
                "The parameter declaration should have exactly two parts: the parameter name and the parameter type. The supplied declaration was incorrect '"
                    + singleTypedParamDeclaration + "'");
        }

        return trimmed;
    }

    public static String[] trimStringArray(String[] rawStringArray)
    {

        if (rawStringArray == null || rawStringArray.length == 0)
        {
            return new String[] {};
        }

        // Null, empty and whitespace-only entries are dropped and the rest trimmed, so the result
        // can be shorter than the input.
        List<String> trimmed = new ArrayList<>();
        for (String value : rawStringArray)
        {
            if (!StringUtils.isEmpty(value))
            {
                value = value.trim();
                if (!StringUtils.isEmpty(value.trim()))
                {
                    trimmed.add(value);
                }
            }
        }
        return CollectionUtil.convertToArray(trimmed, String.class, false);
    }

}
