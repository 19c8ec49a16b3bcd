/*
 * Declares a public class with no fields or methods.
 */
package com.velbeza.unitywebview;

public class JSInterface
{
}
