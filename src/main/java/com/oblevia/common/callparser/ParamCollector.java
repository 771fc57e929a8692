/*
 * Collects parsed parameters in order as NameValue pairs, naming each positional value by its
 * index among the positional values.
 */
package com.oblevia.common.callparser;

import com.google.common.collect.Lists;
import com.oblevia.toolbox.naming.Name;
import com.oblevia.toolbox.naming.NameFactory;

import java.util.Collection;

class ParamCollector
{
  public final Collection<NameValue> values = Lists.newArrayList();
  private int index;
  
  final void addValue(Name name, String value) {
    this.values.add(new NameValue(name, value));
  }
  
  // Positional parameters are named after their index.
  final void addNext(String value) {
    addValue(NameFactory.simple(String.valueOf(this.index)), value);
    // Only addNext advances index, so addValue calls leave the numbering alone and the first
    // positional value is named 0.
    this.index += 1;
  }
}
