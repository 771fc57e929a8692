/*
 * Describes a call by rendering a template text against one property source per argument, plus one
 * for the call's self value. After rendering, every argument the template did not use and whose
 * model is not optional is listed in an appended HTML block. This block is skipped when the
 * template text passes the known-document check. The final string goes through
 * Descriptions.fromString, so the result may be structured or plain.
 */
package com.oblevia.publisher.api.description;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.TypeUtils;
import com.oblevia.publisher.api.entities.Value;
import com.oblevia.toolbox.template.PropertySource;
import com.oblevia.toolbox.template.TemplateRenderer;
import com.oblevia.toolbox.message.MessageSupport;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class TemplatedCallDescription {

    private TemplatedCallDescription() {
    }

    public static Description describeCall(final Call call, final String description, final CustomValuator customValuator) {
        final Value self = call.getSelf();
        final Map<String, PropertySource> templatedArguments = Maps.newHashMap();
        // The self entry gets a fixed hint as its parameter description and a last flag of true;
        // parameters get true only when isBooleanReturnType holds.
        templatedArguments.put("self", ArgumentModelFactory.createArgumentModelWithValuator("self",
                Descriptions.fromString("<self parameter: probably self.value.description wanted>"), self.getName(), self.getDescription(), customValuator, true));
        for (final Argument argument : call.getArguments()) {
            final Parameter parameter = argument.getParameter();
            // Keys are parameter names, so a parameter named self, or a repeated name, replaces
            // the earlier entry.
            templatedArguments.put(parameter.getName(), ArgumentModelFactory.createArgumentModelWithValuator(parameter.getName(), parameter.getDescription(),
                    argument.getValue().getName(), argument.getValue().getDescription(), customValuator, isBooleanReturnType(parameter)));
        }
        final TemplateRenderer renderer = new TemplateRenderer(description);
        renderer.addPropertySources(templatedArguments);
        final String renderedText = renderer.render();
        final StringBuilder builder = new StringBuilder(renderedText);
        // Each unused key is looked up in the same map and cast to ArgumentModel to ask whether it
        // is optional; only non-optional keys are kept.
        final Iterable<String> unusedKeys = Iterables.filter(renderer.getUnusedKeys(), new Predicate<String>() {

            public boolean apply(final String key) {
                ArgumentModelFactory.ArgumentModel model = (ArgumentModelFactory.ArgumentModel) templatedArguments.get(key);
                if (!model.isOptional()) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        // Example: rendered text "Open file" with an unused mandatory key mode gives "Open
        // file<br/><div>…<ul><li>…</li></ul></div>"; with empty rendered text the line break is
        // omitted.
        if (!Iterables.isEmpty(unusedKeys) && !MessageSupport.isKnownDocument(description)) {
            if (!renderedText.isEmpty()) {
                builder.append("<br/>");
            }
            builder.append("<div>").append(StepMessages.formatMessage("step.unusedArgument")).append("<ul>").append(unusedArgumentItems(unusedKeys, templatedArguments)).append("</ul></div>");
        }
        return Descriptions.fromString(builder.toString());
    }

    private static boolean isBooleanReturnType(final Parameter parameter) {
        if (parameter.getDirection() == Parameter.Direction.RETURN && TypeUtils.isBooleanType(parameter.getType())) {
            return true;
        } else {
            return false;
        }
    }

    public static Description describeCall(final Call call, final CustomValuator customValuator) {
        // The template is the operation's own description, with code elements removed and then
        // turned back into a string.
        return describeCall(call, DescriptionCodec.toString(DescriptionTransformers.removeCodeElements(call.getOperation().getDescription())), customValuator);
    }

    private static String unusedArgumentItems(final Iterable<String> unusedKeys, final Map<String, PropertySource> templatedArguments) {
        final StringBuilder builder = new StringBuilder();
        for (String key : unusedKeys) {
            PropertySource argument = templatedArguments.get(key);
            // Each item shows the key and its value; a non-blank description property selects the
            // message variant that also includes that description.
            if (StringUtils.isBlank(argument.getProperty("description"))) {
                builder.append("<li>").append(StepMessages.formatMessage("step.argument", key, argument.getValue())).append("</li>");
            } else {
                builder.append("<li>").append(StepMessages.formatMessage("step.argument.withDescription", key, argument.getValue(), 
                                argument.getProperty("description"))).append("</li>");
            }
        }
        return builder.toString();
    }

}
