/*
 * Calls get on each supplier in iteration order and collects the results into a new mutable list,
 * so any builders passed in are built at that moment.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.util.Collection;

final class SupplierUtils {

    private SupplierUtils() {
    }

    public static <T> Collection<T> supply(final Iterable<? extends Supplier<T>> suppliers) {
        final Collection<T> suppliedItems = Lists.newArrayList();

        for (final Supplier<T> supplier : suppliers) {
            suppliedItems.add(supplier.get());
        }

        return suppliedItems;
    }
}
