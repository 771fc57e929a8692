/*
 * Turns a project's entity graph into a JDOM element tree for XML output, with encodeProject as
 * the public entry point. Each helper either returns a finished node or returns a
 * Consumer<Element>, which adds attributes or child elements to whatever parent element it is
 * later applied to. The element, attribute, children and text builders put these pieces together.
 * Entities share layered building blocks: identity (uuid and name), then entity (adding properties
 * and description), then model entity (adding stereotypes and path) or test entity (adding
 * metrics). Links between entities are written as identifier strings such as type-id, owner-id and
 * value-ref, not as nested copies.
 */
package com.oblevia.publisher.api.entitiescodecs;

import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.description.DescriptionCodec;
import com.oblevia.publisher.api.description.Descriptions;
import com.oblevia.publisher.api.description.StructuredDescription;
import com.oblevia.publisher.api.entities.Argument;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Entity;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.ModelEntity;
import com.oblevia.publisher.api.entities.Operation;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Test;
import com.oblevia.publisher.api.entities.TestEntity;
import com.oblevia.publisher.api.entities.TestSuite;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;
import com.oblevia.toolbox.function.Consumer;

import java.util.Arrays;
import java.util.Map;

import org.jdom.Content;
import org.jdom.Element;

import static com.google.common.collect.Iterables.isEmpty;
import static com.oblevia.publisher.api.entities.TypeUtils.isBooleanType;
import static com.oblevia.publisher.api.entities.TypeUtils.isIntegerType;
import static com.oblevia.toolbox.message.MessageSupport.applyAll;
import static com.oblevia.toolbox.xml.XmlBuilder.attribute;
import static com.oblevia.toolbox.xml.XmlBuilder.children;
import static com.oblevia.toolbox.xml.XmlBuilder.element;
import static com.oblevia.toolbox.xml.XmlBuilder.text;

/**
 * Static-only utility that holds no state, so concurrent calls share nothing mutable in this
 * class.
 */
public final class XmlEncoder {

    private XmlEncoder() {
    }

    /**
     * Encode a {@link com.oblevia.publisher.api.entities.Project}
     * into an XML element.
     *
     * @param project the <code>Project</code> to encode
     * @return an XML <code>Element</code>
     */
    public static Element encodeProject(final Project project) {
        // The project goes through the test-entity block, so the root gets uuid, name, properties,
        // description and metrics; its types, values, operations and suites then become direct
        // children in that argument order.
        return element("project",
                attribute("version", project.getVersion()),
                getTestEntityElements(project),
                encodeTypes(project.getTypes()),
                encodeValues(project.getValues()),
                encodeOperations(project.getOperations()),
                encodeSuites(project.getTestSuites()));
    }

    /**
     * Model entities (types, values, operations, parameters) take the common entity content and
     * add their stereotypes and their optional path element.
     */
    private static Consumer<Element> getModelEntityElements(final ModelEntity modelEntity) {
        return children(
                getEntityElements(modelEntity),
                encodeStereotypes(modelEntity.getStereotypes()),
                encodePath(modelEntity.getPath())
        );
    }

    /**
     * Test entities (project, suites, tests) take the common entity content and add one metric
     * element per metrics map entry.
     */
    private static Consumer<Element> getTestEntityElements(final TestEntity testEntity) {
        return children(
                getEntityElements(testEntity),
                encodeMetrics(testEntity.getMetrics()));
    }

    /**
     * The common base for every full entity: identity attributes, one property element per map
     * entry, and a description element only when encodeDescription decides one is needed.
     */
    private static Consumer<Element> getEntityElements(final Entity entity) {
        return children(
                getIdentityElements(entity),
                encodeProperties(entity.getProperties()),
                encodeDescription(entity.getDescription())
        );
    }

    /**
     * Writes only the uuid and name attributes. It is reused on its own for stories, stereotypes
     * and path parts, which get no properties or description block.
     */
    private static Consumer<Element> getIdentityElements(final Identity identity) {
        return children(
                attribute("uuid", identity.getIdentifier().asString()),
                attribute("name", identity.getName())
        );
    }

    /**
     * The anonymous consumer captures the iterable and iterates it only when process runs against
     * the parent, so the collection is read when the element is built, not when this method is
     * called.
     */
    private static Consumer<Element> encodeTypes(final Iterable<Type> types) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (ModelEntity type : types) {
                    element.addContent(encodeType(type));
                }
            }
        };
    }

    private static Consumer<Element> encodeValues(final Iterable<Value> values) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Value value : values) {
                    element.addContent(encodeValue(value));
                }
            }
        };
    }

    private static Consumer<Element> encodeOperations(final Iterable<Operation> operations) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Operation operation : operations) {
                    element.addContent(encodeOperation(operation));
                }
            }
        };
    }

    private static Consumer<Element> encodeSuites(final Iterable<TestSuite> suites) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (TestSuite suite : suites) {
                    element.addContent(encodeTestSuite(suite));
                }
            }
        };
    }

    /**
     * A type holds nothing beyond the model-entity content.
     */
    private static Content encodeType(ModelEntity type) {
        return element("type",
                getModelEntityElements(type)
        );
    }

    /**
     * Writes only the identifier of the value's type, so a reader must match it against the uuid
     * of a type element.
     */
    static Content encodeValue(final Value value) {
        return element("value",
                getModelEntityElements(value),
                attribute("type-id", value.getType().getIdentifier().asString())
        );
    }

    /**
     * Both the owner and each parameter's type are written as identifiers, not as nested entities.
     */
    private static Content encodeOperation(final Operation operation) {
        return element("operation",
                getModelEntityElements(operation),
                attribute("owner-id", operation.getOwner().getIdentifier().asString()),
                encodeParameters(operation.getParameters())
        );
    }

    private static Consumer<Element> encodeParameters(final Iterable<Parameter> parameters) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Parameter parameter : parameters) {
                    element.addContent(encodeParameter(parameter));
                }
            }
        };
    }

    /**
     * The direction is written through the enum constant's name(), so renaming a constant changes
     * the XML produced.
     */
    private static Content encodeParameter(final Parameter parameter) {
        return element("parameter",
                getModelEntityElements(parameter),
                attribute("type-id", parameter.getType().getIdentifier().asString()),
                attribute("direction", parameter.getDirection().name())
        );
    }

    /**
     * Suite values appear as value-ref elements holding identifiers only; the full value elements
     * sit at project level in encodeProject.
     */
    static Element encodeTestSuite(final TestSuite suite) {
        return element("test-suite",
                getTestEntityElements(suite),
                encodeReferences("value-ref", suite.getValues()),
                encodeStories(suite.getStories()),
                encodeTests(suite.getTests())
        );
    }

    private static Consumer<Element> encodeStories(final Iterable<Story> stories) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Story story : stories) {
                    element.addContent(encodeStory(story));
                }
            }
        };
    }

    /**
     * A story uses identity attributes rather than the full entity block, so it carries no
     * properties, metrics or structured description. Its kind is written as the enum name.
     */
    private static Content encodeStory(final Story story) {
        return element("story",
                getIdentityElements(story),
                attribute("kind", story.getStoryKind().name()),
                getStoryDescription(story),
                encodeTags(story.getTags())
        );
    }

    /**
     * Unlike encodeDescription, this adds the description element unconditionally, with the
     * story's description passed straight to text.
     */
    private static Consumer<Element> getStoryDescription(final Story story) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                element.addContent(element("description",
                    text(story.getDescription()))
                );
            }
        };
    }

    private static Consumer<Element> encodeTests(final Iterable<Test> tests) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Test test : tests) {
                    element.addContent(encodeTest(test));
                }
            }
        };
    }

    /**
     * Story links become story-ref elements carrying the story uuids. The targets and discriminant
     * are written as identifier attributes and must be non-null here, or asString fails.
     */
    private static Content encodeTest(final Test test) {
        return element("test",
                getTestEntityElements(test),
                encodeReferences("story-ref", test.getStories()),
                encodeTags(test.getTags()),
                encodeSteps(test.getSteps()),
                attribute("targets-id", test.getTargetsIdentifier().asString()),
                attribute("discriminant-id", test.getDiscriminantIdentifier().asString())
        );
    }

    private static Consumer<Element> encodeSteps(final Iterable<Step> steps) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Step step : steps) {
                    element.addContent(encodeStep(step));
                }
            }
        };
    }

    /**
     * A step has exactly one action. Wrapping it in a one-element list lets encodeCalls be reused,
     * so each step element contains one call element.
     */
    private static Content encodeStep(final Step step) {
        return element("step",
                attribute("kind", step.getStepKind().name()),
                encodeCalls(Arrays.asList(step.getAction()))
        );
    }

    /**
     * Encodes each call with identifiers for its instance and operation, then tags and arguments,
     * and then its nested calls. The nested calls recurse through encodeInnerCalls back into this
     * method, so arbitrarily deep call trees are written depth-first.
     */
    private static Consumer<Element> encodeCalls(final Iterable<Call> calls) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Call call : calls) {
                    // Sub-calls and observations go into separate wrapper elements so a reader can
                    // tell them apart. An empty group produces no wrapper at all.
                    element.addContent(element("call",
                            attribute("instance-id", call.getSelf().getIdentifier().asString()),
                            attribute("operation-id", call.getOperation().getIdentifier().asString()),
                            encodeTags(call.getTags()),
                            encodeArguments(call.getArguments()),
                            encodeInnerCalls("sub-calls", call.getSubCalls()),
                            encodeInnerCalls("observations", call.getObservations())
                    ));
                }
            }
        };
    }

    /**
     * The tag argument is the wrapper element name, not a Tag entity.
     */
    private static Consumer<Element> encodeInnerCalls(final String tag, final Iterable<Call> calls) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                // The emptiness check avoids empty sub-calls or observations elements. For
                // example, a call with two sub-calls and no observations gets one sub-calls
                // element holding two call elements.
                if (!isEmpty(calls)) {
                    element.addContent(applyAll(element(tag), encodeCalls(calls)));
                }
            }
        };
    }

    private static Consumer<Element> encodeArguments(final Iterable<Argument> arguments) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Argument argument : arguments) {
                    element.addContent(encodeArgument(argument));
                }
            }
        };
    }

    /**
     * The value attribute holds either a literal or an identifier, depending on the parameter's
     * type (see encodeArgumentValue).
     */
    private static Content encodeArgument(Argument argument) {
        return element("argument",
                attribute("parameter-id", argument.getParameter().getIdentifier().asString()),
                attribute("value", encodeArgumentValue(argument))
        );
    }

    /**
     * The choice depends on the parameter's declared type, not on the argument value itself.
     */
    private static String encodeArgumentValue(Argument argument) {
        Parameter parameter = argument.getParameter();
        // For boolean or integer parameters the value's name is written as the literal (for
        // example, a name of 42 yields value="42"). Every other type writes the referenced value's
        // uuid.
        if (isBooleanType(parameter.getType()) || isIntegerType(parameter.getType())) {
            return argument.getValue().getName();
        } else {
            return argument.getValue().getIdentifier().asString();
        }
    }

    /**
     * The element name is supplied by the caller, so the same method produces both value-ref and
     * story-ref elements.
     */
    private static Consumer<Element> encodeReferences(final String name, final Iterable<? extends Identity> values) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Identity value : values) {
                    element.addContent(encodeReference(name, value));
                }
            }
        };
    }

    private static Content encodeReference(String name, Identity value) {
        return element(name,
                attribute("reference", value.getIdentifier().asString())
        );
    }

    /**
     * Properties are written in the map's own iteration order, so output order is only stable if
     * the supplied map's order is.
     */
    private static Consumer<Element> encodeProperties(final Map<String, String> properties) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    element.addContent(createProperty(property.getKey(), property.getValue()));
                }
            }
        };

    }

    private static Content createProperty(String key, String value) {
        return element("property",
                attribute("name", key),
                attribute("value", value)
        );
    }

    /**
     * A structured description is always serialised through DescriptionCodec and never checked for
     * emptiness. Any other description is written as its raw data only when Descriptions.isEmpty
     * reports it non-empty, so plain empty descriptions leave no element.
     */
    private static Consumer<Element> encodeDescription(final Description description) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                // The instanceof check comes first, so a structured description never reaches the
                // plain-data branch.
                if (description instanceof StructuredDescription) {
                    StructuredDescription structuredDescription = (StructuredDescription) description;
                    element.addContent(element("description",
                            text(DescriptionCodec.encode(structuredDescription))));
                } else if (!Descriptions.isEmpty(description)) {
                    element.addContent(element("description",
                            text(description.getData())));
                }
            }
        };
    }

    /**
     * Metrics follow the same name/value shape as properties but use the metric element name, in
     * the map's iteration order.
     */
    private static Consumer<Element> encodeMetrics(final Map<String, String> metrics) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Map.Entry<String, String> entry : metrics.entrySet()) {
                    element.addContent(encodeMetric(entry.getKey(), entry.getValue()));
                }
            }
        };
    }

    static Content encodeMetric(String name, String value) {
        return element("metric",
                attribute("name", name),
                attribute("value", value)
        );
    }

    /**
     * Tags are shared by stories, tests and calls. Each tag becomes a flat element with no
     * children.
     */
    private static Consumer<Element> encodeTags(final Iterable<Tag> tags) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Tag tag : tags) {
                    element.addContent(encodeTag(tag));
                }
            }
        };
    }

    /**
     * The type, name and context strings are passed to attribute exactly as the Tag returns them.
     */
    private static Content encodeTag(final Tag tag) {
        return element("tag",
                attribute("type", tag.getType()),
                attribute("name", tag.getName()),
                attribute("context", tag.getContext())
        );
    }

    /**
     * Stereotypes are written in full, with identity and properties, inside each model entity
     * rather than as references.
     */
    private static Consumer<Element> encodeStereotypes(final Iterable<Stereotype> stereotypes) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Stereotype stereotype : stereotypes) {
                    element.addContent(encodeStereotype(stereotype));
                }
            }
        };
    }

    /**
     * A stereotype gets identity and properties but no description, metrics or path.
     */
    static Content encodeStereotype(final Stereotype stereotype) {
        return element("stereotype",
                getIdentityElements(stereotype),
                encodeProperties(stereotype.getProperties())
        );
    }

    /**
     * The path is optional. An empty iterable produces no path element, while a non-empty one
     * yields a single path element with one part child per identity, in iteration order.
     */
    private static Consumer<Element> encodePath(final Iterable<Identity> path) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                if (!Iterables.isEmpty(path)) {
                    element.addContent(element("path", encodeParts(path)));
                }
            }
        };
    }

    /**
     * Each part is written with getIdentityElements only, so a path records the uuids and names of
     * its parts and nothing more about them.
     */
    private static Consumer<Element> encodeParts(final Iterable<Identity> path) {
        return new Consumer<Element>() {
            @Override
            public void process(Element element) {
                for (Identity identity : path) {
                    element.addContent(encodePart(identity));
                }
            }
        };
    }

    /**
     * A part element carries only the uuid and name attributes of one identity in the path.
     */
    private static Content encodePart(Identity identity) {
        return element("part",
                getIdentityElements(identity));
    }
}
