/*
 * Builder that accepts a Description; the description(...) actions target this type.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.description.Description;

interface DescribedBuilder {

  void setDescription(Description description);

}
