package com.oblevia.publisher.api.entities;

/**
 * 
 * A generalization of test data.<br>
 * For example :
 * <ul>
 * <li>Age</li>
 * <li>Country</li>
 * <li>...</li>
 * </ul>
 * might be a type.<br>
 * A type alone does not serve any purpose, see {@link Value} for a more interesting model element.
 * 
 * @see Value
 * 
 */
public interface Type extends ModelEntity {

}
