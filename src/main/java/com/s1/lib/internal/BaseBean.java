/*
 * A JsonEntity subclass that adds no fields or methods of its own.
 */
package com.s1.lib.internal;

public class BaseBean extends JsonEntity {
}
