/*
 * Turns a project XML document into a Project by walking its JDOM tree and feeding each element's
 * data to the matching entity builder. Input enters either through schema validation or through a
 * plain SAX parse, and both paths end in createProject(Element), which fills a ProjectBuilder and
 * calls get() on it. The root contributes its own test-entity fields and version, then its type,
 * value, operation and test-suite children. Operations carry parameters; suites carry stories,
 * tests and value references; tests carry steps whose calls nest recursively through sub-calls and
 * observations. All decoding state lives in the builders passed down the recursion.
 */
package com.oblevia.publisher.api.entitiescodecs;

import com.google.common.base.Throwables;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entitiesimpl.CallBuilder;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;
import com.oblevia.publisher.api.entitiesimpl.OperationBuilder;
import com.oblevia.publisher.api.entitiesimpl.ParameterBuilder;
import com.oblevia.publisher.api.entitiesimpl.ProjectBuilder;
import com.oblevia.publisher.api.entitiesimpl.StepBuilder;
import com.oblevia.publisher.api.entitiesimpl.TestBuilder;
import com.oblevia.publisher.api.entitiesimpl.TestEntityBuilder;
import com.oblevia.publisher.api.entitiesimpl.TestSuiteBuilder;
import com.oblevia.publisher.api.validation.ValidationException;
import com.oblevia.publisher.api.validation.ValidationUtils;

import java.io.IOException;
import java.io.InputStream;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

public final class XmlDecoder {
    private XmlDecoder() {
    }

    /**
     * Validation is delegated to ValidationUtils against the given schema. A document that fails
     * raises ValidationException before any builder is created.
     */
    public static Project createProject(final InputStream in, final String schemaResourceLocation, final String schemaLocation) throws ValidationException {
        Element root = ValidationUtils.validateAgainstSchema(schemaResourceLocation, in, schemaLocation).getRootElement();
        return createProject(root);
    }

    /**
     * Parses without any schema check, so structure that a schema would reject is only caught
     * where a decode helper fails on it. I/O and parse errors are rethrown unchecked through
     * Throwables.propagate.
     */
    public static Project createProjectWithoutValidating(final InputStream in) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities from untrusted input
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            return createProject(builder.build(new InputSource(in)).getRootElement());
        } catch (IOException e) {
            throw Throwables.propagate(e);
        } catch (JDOMException e) {
            throw Throwables.propagate(e);
        }
    }

    public static Project createProject(final Element root) {
        return decode(root).get();
    }

    /**
     * Child builders come from projectBuilder (operation, suite) and from those builders in turn.
     * The method returns only projectBuilder, whose get() yields the Project.
     */
    private static ProjectBuilder decode(final Element root) {
        final ProjectBuilder projectBuilder = new ProjectBuilder();
        // ProjectBuilder is filled through decodeTestEntity like a suite or test, so the root
        // needs a uuid. The version is applied to the same builder that call returns.
        EntitiesBuilders.apply(
                decodeTestEntity(projectBuilder, root),
                EntitiesBuilders.version(root.getAttributeValue("version"))
        );
        // Each type and each value is assembled in one builder call from its own attributes and
        // children and applied to the project whole. Operations and suites below get dedicated
        // child builders instead.
        for (Element type : Common.getChildren(root, "type")) {
            EntitiesBuilders.apply(projectBuilder,
                    EntitiesBuilders.type(
                            Common.getIdentifier(type),
                            Common.getName(type),
                            Common.getDescription(type),
                            Common.getProperties(type),
                            Common.getPath(type),
                            Common.getStereotypes(type)
                    )
            );
        }
        for (Element value : Common.getChildren(root, "value")) {
            EntitiesBuilders.apply(
                    projectBuilder,
                    EntitiesBuilders.value(
                            Common.getIdentifier(value),
                            Common.getName(value),
                            Common.getDescription(value),
                            Common.getProperties(value),
                            Common.getPath(value),
                            Common.getStereotypes(value),
                            Common.getTypeId(value)
                    )
            );
        }
        // The operation builder is keyed by the element's uuid; the overload below then fills its
        // remaining fields and parameters.
        for (Element operation : Common.getChildren(root, "operation")) {
            OperationBuilder operationBuilder = projectBuilder.operation(Common.getIdentifier(operation));
            decode(operationBuilder, operation);
        }
        for (Element testSuite : Common.getChildren(root, "test-suite")) {
            TestSuiteBuilder testSuiteBuilder = projectBuilder.suite(Common.getIdentifier(testSuite));

            // decodeTestEntity already writes into testSuiteBuilder, so this apply passes no
            // further function.
            EntitiesBuilders.apply(decodeTestEntity(testSuiteBuilder, testSuite));
            for (Element story : Common.getChildren(testSuite, "story")) {
                // Each story needs a uuid and a kind attribute that matches a Story.Kind constant
                // exactly; its description is the raw child text.
                EntitiesBuilders.apply(
                        testSuiteBuilder,
                        EntitiesBuilders.story(
                                Common.getIdentifier(story),
                                Common.getName(story),
                                getStoryKind(story),
                                getStoryDescription(story),
                                Common.getTags(story)
                        )
                );
            }
            for (Element test : Common.getChildren(testSuite, "test")) {
                // The test builder is keyed by the name attribute, not by uuid. The uuid is then
                // set as its identifier by decodeTestEntity on the next line, so both attributes
                // matter.
                TestBuilder testBuilder = testSuiteBuilder.test(Identifier.id(Common.getName(test)));

                EntitiesBuilders.apply(decodeTestEntity(testBuilder, test));
                // discriminant-id and targets-id are read without a presence check.
                testBuilder.setDiscriminantIdentifier(Identifier.id(test.getAttributeValue("discriminant-id")));
                testBuilder.setTargetsIdentifier(Identifier.id(test.getAttributeValue("targets-id")));
                // Each step element asks nextStep for a builder, so steps are taken in document
                // order.
                for (Element step : Common.getChildren(test, "step")) {
                    decode(testBuilder.nextStep(), step);
                }
                for (Element storyRef : Common.getChildren(test, "story-ref")) {
                    EntitiesBuilders.apply(testBuilder, EntitiesBuilders.storyRef(storyRef.getAttributeValue("reference")));
                }
            }
            // Value references are read after all tests of the suite, straight from their
            // reference attribute.
            for (Element valueRef : Common.getChildren(testSuite, "value-ref")) {
                testSuiteBuilder.addValueRef(Identifier.id(valueRef.getAttributeValue("reference")));
            }
        }
        return projectBuilder;
    }

    /**
     * Sets the operation's scalar fields in one apply, then adds one parameter builder per
     * parameter child, keyed by its uuid. Returns the same builder.
     */
    private static OperationBuilder decode(final OperationBuilder operationBuilder, final Element operation) {
        EntitiesBuilders.apply(operationBuilder,
                EntitiesBuilders.name(Common.getName(operation)),
                EntitiesBuilders.owner(Common.getOwnerId(operation)),
                EntitiesBuilders.stereotypes(Common.getStereotypes(operation)),
                EntitiesBuilders.description(Common.getDescription(operation)),
                EntitiesBuilders.properties(Common.getProperties(operation)),
                EntitiesBuilders.path(Common.getPath(operation))
        );
        for (Element parameter : Common.getChildren(operation, "parameter")) {
            ParameterBuilder parameterBuilder = operationBuilder.parameter(Common.getIdentifier(parameter));
            decode(parameterBuilder, parameter);
        }
        return operationBuilder;
    }

    private static ParameterBuilder decode(final ParameterBuilder parameterBuilder, final Element parameter) {
        // Direction is read through Common.getDirection, so a parameter without a valid direction
        // attribute stops the whole decode.
        EntitiesBuilders.apply(parameterBuilder,
                EntitiesBuilders.name(Common.getName(parameter)),
                EntitiesBuilders.onType(Common.getTypeId(parameter)),
                EntitiesBuilders.direction(Common.getDirection(parameter)),
                EntitiesBuilders.stereotypes(Common.getStereotypes(parameter)),
                EntitiesBuilders.path(Common.getPath(parameter)),
                EntitiesBuilders.description(Common.getDescription(parameter)),
                EntitiesBuilders.properties(Common.getProperties(parameter))
        );
        return parameterBuilder;
    }

    private static TestSuiteBuilder decode(final TestSuiteBuilder testSuiteBuilder, final Element root) {
        EntitiesBuilders.apply(decodeTestEntity(testSuiteBuilder, root));
        for (Element story : Common.getChildren(root, "story")) {
            EntitiesBuilders.apply(testSuiteBuilder,
                    EntitiesBuilders.story(
                            Common.getIdentifier(story),
                            Common.getName(story),
                            getStoryKind(story),
                            getStoryDescription(story),
                            Common.getTags(story)
                    )
            );
        }
        for (Element testElement : Common.getChildren(root, "test")) {
            TestBuilder testBuilder = testSuiteBuilder.test(Identifier.id(Common.getName(testElement)));
            EntitiesBuilders.apply(decodeTestEntity(testBuilder, testElement));
            testBuilder.setDiscriminantIdentifier(Identifier.id(testElement.getAttributeValue("discriminant-id")));
            testBuilder.setTargetsIdentifier(Identifier.id(testElement.getAttributeValue("targets-id")));
            for (Element step : Common.getChildren(testElement, "step")) {
                decode(testBuilder.nextStep(), step);
            }
            for (Element storyRef : Common.getChildren(testElement, "story-ref")) {
                EntitiesBuilders.apply(testBuilder, EntitiesBuilders.storyRef(storyRef.getAttributeValue("reference")));
            }
        }
        for (Element valueRef : Common.getChildren(root, "value-ref")) {
            testSuiteBuilder.addValueRef(Identifier.id(valueRef.getAttributeValue("reference")));
        }
        return testSuiteBuilder;
    }

    /**
     * Unlike Common.getDescription, JDOM's getChildText yields null when no description child
     * exists, so a story may carry a null description.
     */
    private static String getStoryDescription(final Element story) {
        return story.getChildText(("description"));
    }

    /**
     * valueOf is case-sensitive here, with none of the upper-casing applied to parameter
     * direction. A missing or unknown kind throws.
     */
    private static Story.Kind getStoryKind(final Element story) {
        return Story.Kind.valueOf(story.getAttributeValue("kind"));
    }

    private static TestBuilder decode(final TestBuilder testBuilder, final Element testElement) {
        EntitiesBuilders.apply(decodeTestEntity(testBuilder, testElement));
        testBuilder.setDiscriminantIdentifier(Identifier.id(testElement.getAttributeValue("discriminant-id")));
        testBuilder.setTargetsIdentifier(Identifier.id(testElement.getAttributeValue("targets-id")));
        for (Element step : Common.getChildren(testElement, "step")) {
            decode(testBuilder.nextStep(), step);
        }
        for (Element storyRef : Common.getChildren(testElement, "story-ref")) {
            EntitiesBuilders.apply(testBuilder, EntitiesBuilders.storyRef(storyRef.getAttributeValue("reference")));
        }
        return testBuilder;
    }

    /**
     * Decodes every call child into the builder returned by getAction, then sets the step kind.
     * The kind follows the same exact-case valueOf rule as story kinds.
     */
    private static StepBuilder decode(final StepBuilder stepBuilder, final Element step) {
        for (Element call : Common.getChildren(step, "call")) {
            CallBuilder callBuilder = stepBuilder.getAction();
            decode(callBuilder, call);
        }
        EntitiesBuilders.apply(stepBuilder, EntitiesBuilders.kind(Step.Kind.valueOf(step.getAttributeValue("kind"))));
        return stepBuilder;
    }

    /**
     * Shared by the project, suite and test builders through the TestEntityBuilder bound. It
     * applies identifier, name, description, properties, metrics and tags from the element and
     * returns the same builder, so callers can chain a further apply. Reading the uuid makes it
     * fail on an element without that attribute.
     */
    private static <T extends TestEntityBuilder<?>> T decodeTestEntity(final T builder, final Element source) {
        EntitiesBuilders.apply(
                builder,
                EntitiesBuilders.identifier(Common.getIdentifier(source)),
                EntitiesBuilders.name(Common.getName(source)),
                EntitiesBuilders.description(Common.getDescription(source)),
                EntitiesBuilders.properties(Common.getProperties(source)),
                EntitiesBuilders.metrics(Common.getMetrics(source)),
                EntitiesBuilders.tags(Common.getTags(source))
        );
        return builder;
    }

    /**
     * Fills a call from instance-id, operation-id and tags, then adds its arguments, then
     * recurses. Each call inside a sub-calls wrapper gets a builder from subCall, and each call
     * inside an observations wrapper gets one from observation, so the nesting depth in the XML
     * sets the recursion depth.
     */
    private static CallBuilder decode(final CallBuilder callBuilder, final Element call) {
        EntitiesBuilders.apply(callBuilder,
                EntitiesBuilders.self(Common.getInstanceId(call)),
                EntitiesBuilders.onOperation(Common.getOperationId(call)),
                EntitiesBuilders.tags(Common.getTags(call))
        );
        // Each argument keeps its value as raw attribute text, and parameter-id is not checked
        // here.
        for (Element argument : Common.getChildren(call, "argument")) {
            callBuilder.addArgument(
                    Identifier.id(argument.getAttributeValue("parameter-id")),
                    argument.getAttributeValue("value")
            );
        }
        // Several sub-calls wrappers are allowed, and their calls are added in document order;
        // observations below follow the same pattern.
        for (Element subCalls : Common.getChildren(call, "sub-calls")) {
            for (Element subCall : Common.getChildren(subCalls, "call")) {
                CallBuilder subCallBuilder = callBuilder.subCall();
                decode(subCallBuilder, subCall);
            }
        }
        for (Element observations : Common.getChildren(call, "observations")) {
            for (Element observation : Common.getChildren(observations, "call")) {
                CallBuilder observationCall = callBuilder.observation();
                decode(observationCall, observation);
            }
        }
        return callBuilder;
    }
}
