package com.norrator.core;

/**
 * Has no members, and being final it cannot be subclassed.
 */
public final class Untils$$ExternalSyntheticApiModelOutline0 {}
