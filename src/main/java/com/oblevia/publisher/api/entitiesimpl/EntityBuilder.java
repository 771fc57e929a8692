/*
 * Base for builders that gather an identifier, name, description and string properties before
 * get() builds an entity. Each setter overwrites the previous value, so a later action wins.
 * Fields that are never set keep the defaults below: the null identifier, an empty name and an
 * empty description.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.description.Descriptions;
import com.oblevia.publisher.api.entities.Identifier;

import java.util.Map;

/**
 * Common base class for all the entities building pipelines.
 *
 * @param <T> the type of object supplied by this {@link Supplier supplier}.
 */
abstract class EntityBuilder<T> implements Supplier<T>, DescribedBuilder {

  protected Identifier identifier = Identifier.NULL_IDENTIFIER;

  protected String name = "";

  protected Description description = Descriptions.emptyDescription();

  /**
   * Insertion-ordered; putting an existing key replaces its value but keeps its position.
   */
  protected final Map<String, String> properties = Maps.newLinkedHashMap();

  protected EntityBuilder() {
  }

  @Override
  public void setDescription(Description description) {
    this.description = description;
  }


  public void setIdentifier(Identifier identifier) {
    this.identifier = identifier;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void property(String name, String value) {
    properties.put(name, value);
  }

  public void properties(Map<String, String> properties) {
    this.properties.putAll(properties);
  }

}
