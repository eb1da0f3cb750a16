package com.jz.publication.callback;

/**
 * Declares no methods, so an implementation of it receives nothing through it.
 */
public interface VerifyCallback {
}
