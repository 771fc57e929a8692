/*
 * Maps a card to a name; CardNameComputer is one implementation.
 */
package com.oblevia.publisher.api.util;

import com.oblevia.publisher.api.entities.Card;

public interface NameComputer {
    String computeCardName(Card card);
}
