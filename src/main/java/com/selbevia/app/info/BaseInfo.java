/*
 * Empty Serializable base type that the info data classes extend.
 */
package com.selbevia.app.info;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
