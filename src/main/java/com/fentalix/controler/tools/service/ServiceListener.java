package com.fentalix.controler.tools.service;

/**
 * Marks a listener that ServiceCenter reports to.
 */
public interface ServiceListener {
}
