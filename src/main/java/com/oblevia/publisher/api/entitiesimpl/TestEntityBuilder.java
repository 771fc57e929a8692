package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.oblevia.publisher.api.entities.Tag;

import java.util.Map;
import java.util.Set;

/**
 * Abstract builder for test entities.
 *
 * @param <T> the type of test entity to build.
 */
public abstract class TestEntityBuilder<T> extends EntityBuilder<T> implements TagContainerBuilder {

    protected final Map<String, String> metrics = Maps.newLinkedHashMap();
    /**
     * A set, so the same tag added twice is kept once, in first-added order.
     */
    protected final Set<Tag> tags = Sets.newLinkedHashSet();

    protected TestEntityBuilder() {
    }

    /**
     * Add a metric to this entity.
     *
     * @param name  the name of the metric.
     * @param value the value of the metric.
     */
    public void metric(final String name, final String value) {
        // A repeated metric name overwrites the earlier value.
        this.metrics.put(name, value);
    }

    /**
     * Add metrics to this entity.
     *
     * @param newMetrics the metrics to add.
     */
    public void metrics(final Map<String, String> newMetrics) {
        this.metrics.putAll(newMetrics);
    }

    /**
     * Add tags to this entity.
     *
     * @param newTags the tags to add.
     */
    @Override
    public void addTags(final Iterable<Tag> newTags) {
        Iterables.addAll(tags, newTags);
    }
}
