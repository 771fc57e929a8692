/*
 * One unit of work, with a description, run against a driver.
 */
package com.oblevia.publisher.api.toolbox.publishaction;

public interface Action<DRIVER extends ActionDriver> {
    String description();

    void process(DRIVER driver);
}
