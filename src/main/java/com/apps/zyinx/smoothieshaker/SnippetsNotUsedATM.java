/*
 * Declares an empty class with no fields or methods.
 */
package com.apps.zyinx.smoothieshaker;

public class SnippetsNotUsedATM {
}
