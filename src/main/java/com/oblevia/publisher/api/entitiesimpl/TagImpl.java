package com.oblevia.publisher.api.entitiesimpl;

import com.oblevia.publisher.api.entities.Tag;

import org.apache.commons.lang.ObjectUtils;

/**
 * Tag with a type, a name and a context; equal tags are those with the same three values, so a
 * tag set keeps each of them once.
 */
final class TagImpl implements Tag {

    private final String type;
    private final String name;
    private final String context;

    TagImpl(final String type, final String name, final String context) {
        this.type = type;
        this.name = name;
        this.context = context;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getContext() {
        return context;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing classes means a tag of another Tag implementation never equals this one, even
        // with the same three values.
        if (o == null || getClass() != o.getClass()) return false;

        final TagImpl that = (TagImpl) o;

        return ObjectUtils.equals(type, that.type)
                && ObjectUtils.equals(name, that.name)
                && ObjectUtils.equals(context, that.context);
    }

    @Override
    public final int hashCode() {
        // A null field hashes as 0, matching equals, which treats two nulls as equal.
        int result = ObjectUtils.hashCode(type);
        // Multiplying by 31 makes order count: type "a" with name "b" hashes differently from type
        // "b" with name "a".
        result = 31 * result + ObjectUtils.hashCode(name);
        result = 31 * result + ObjectUtils.hashCode(context);
        return result;
    }
}
