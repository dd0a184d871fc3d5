/*
 * Pairs an error message with the name of the field it refers to.
 */
package com.selbevia.app.info;

public class ErrorInfo extends BaseInfo {

   public String field;
    public String message;
}
