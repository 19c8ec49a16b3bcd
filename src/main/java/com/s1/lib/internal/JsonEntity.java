package com.s1.lib.internal;

/**
 * Base of the beans a reply is parsed into.
 */
public class JsonEntity {
}
