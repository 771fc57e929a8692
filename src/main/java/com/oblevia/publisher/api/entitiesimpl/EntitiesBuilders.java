/*
 * Offers static factories for model values such as types, values, tags, identities and
 * stereotypes. It also offers a small language of deferred Actions that configure builders.
 * project(...) creates a ProjectBuilder, runs the given actions in order and only then builds the
 * Project. Nested actions such as suite, test, step, subcall and observation obtain a child
 * builder from their parent and apply their own actions to it, so the tree of action calls mirrors
 * the tree of built entities. Actions that name other entities by identifier resolve them in the
 * shared ModelRegistry when they run, so the named entity must be registered by an earlier action.
 */
package com.oblevia.publisher.api.entitiesimpl;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.oblevia.publisher.api.description.Description;
import com.oblevia.publisher.api.description.Descriptions;
import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Parameter;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Story;
import com.oblevia.publisher.api.entities.Tag;
import com.oblevia.publisher.api.entities.Type;
import com.oblevia.publisher.api.entities.Value;
import com.oblevia.publisher.api.toolbox.action.Action;
import com.oblevia.publisher.api.toolbox.action.ActionUtils;
import com.oblevia.toolbox.expression.ExpressionEvaluator;
import com.oblevia.toolbox.dispatch.Dispatcher;
import com.oblevia.toolbox.dispatch.ValueCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Utilities class for Model entities construction.
 */
public final class EntitiesBuilders {

  /**
   * Interprets an expression as a {@link Project}.
   * @param expression an expression parseable as a root {@link Project} for our model hierarchy.
   * @return a {@link Project} represented as an expression
   */
  public static Project interpret(String expression) {
    // The evaluator gets a dispatcher built only from EntitiesBuilders, Arrays and Identifier, the
    // classes whose methods the expression text is written against.
    final ExpressionEvaluator evaluator = new ExpressionEvaluator(new Dispatcher(ValueCommand.fromObjects(EntitiesBuilders.class, Arrays.class, Identifier.class)));
    // The cast throws ClassCastException if the expression yields anything other than a Project,
    // for example a bare type(...) action.
    return (Project) evaluator.evaluate(expression);
  }

  /**
   * Static fields initialise in textual order. BOOLEAN must stay above TRUE and FALSE, whose
   * initialisers read it through booleanType(); moved below them, they would receive a null type.
   */
  private static final Type BOOLEAN = userType(Identifier.id("Boolean"), "Boolean");
  private static final Type INTEGER = userType(Identifier.id("Integer"), "Integer");

  private EntitiesBuilders() {
  }

  /**
   * Shared instances: booleanValue returns only these two, so every boolean value in a model is
   * one of these objects.
   */
  private static final Value TRUE = value(Identifier.id("true"), "true", booleanType());
  private static final Value FALSE = value(Identifier.id("false"), "false", booleanType());

  /**
   * CallBuilder.addArgument compares a parameter's type with this instance using equals to decide
   * that the argument text is a boolean.
   */
  public static Type booleanType() {
    return BOOLEAN;
  }

  public static Type integerType() {
    return INTEGER;
  }

  /**
   * Short form with an empty description and no properties, path identities or stereotypes.
   */
  public static Type userType(Identifier id, String name) {
    return userType(id, name, Descriptions.emptyDescription(), Collections.<String, String> emptyMap(), Collections.<Identity> emptyList(), Collections.<Stereotype> emptyList());
  }

  public static Type userType(Identifier id,
                              String name,
                              Description description,
                              Map<String, String> properties,
                              Iterable<Identity> pathIdentities,
                              Iterable<Stereotype> stereotypes) {
    return new TypeImpl(id, name, description, properties, pathIdentities, stereotypes);
  }

  /**
   * Formats the number as decimal text, e.g. -7 becomes "-7", and then uses the string overload.
   */
  public static Value integerValue(long value) {
    return integerValue(Long.toString(value));
  }

  /**
   * The text serves as both identifier and name, so integerValue("42") yields a value identified
   * as "42" of the Integer type. Each call creates a new instance, and the text is not checked to
   * be numeric.
   */
  public static Value integerValue(String value) {
    return value(Identifier.id(value), value, integerType());
  }

  /**
   * Boolean.valueOf ignores case and maps everything except "true" to false, including null. So
   * "TRUE" gives the TRUE instance, while "1" or "yes" give FALSE.
   */
  public static Value booleanValue(String booleanValue) {
    return booleanValue(Boolean.valueOf(booleanValue));
  }

  public static Value booleanValue(boolean booleanValue) {
    return booleanValue ? TRUE : FALSE;
  }

  /**
   * Returns the Value directly without registering it anywhere. The Action-returning value
   * overloads further down differ by taking the type as an Identifier, and they register the value
   * in the project's registry.
   */
  public static Value value(Identifier id, String name, Type type) {
    return value(id, name, Descriptions.emptyDescription(), Collections.<String, String> emptyMap(), Collections.<Identity> emptyList(), Collections.<Stereotype> emptyList(), type);
  }

  public static Value value(Identifier id, String name, Description description, Type type) {
    return value(id, name, description, Collections.<String, String> emptyMap(), Collections.<Identity> emptyList(), Collections.<Stereotype> emptyList(), type);
  }

  public static Value value(Identifier id,
                            String name,
                            Description description,
                            Map<String, String> properties,
                            Iterable<Identity> pathIdentities,
                            Iterable<Stereotype> stereotypes,
                            Type type) {
    return new ValueImpl(id, name, description, properties, pathIdentities, stereotypes, type);
  }

  public static Tag tag(String type, String name, String context) {
    return new TagImpl(type, name, context);
  }

  /**
   * The simple name also becomes the identity's identifier.
   */
  public static Identity newIdentity(String simpleName) {
    return newIdentity(Identifier.id(simpleName), simpleName);
  }

  public static Identity newIdentity(Identifier id, String simpleName) {
    return new IdentityImpl(id, simpleName);
  }

  public static Stereotype stereotype(Identifier id, String name, Map<String, String> properties) {
    return new StereotypeImpl(id, name, properties);
  }

  /**
   * Runs the actions on the builder in array order, skipping null entries, and returns that same
   * builder. Order matters: an action that looks something up by identifier must come after the
   * action that sets or registers it.
   */
  public static <T> T apply(final T builder, final Action<? super T>... actions) {
    for (Action<? super T> action : actions) {
      if (action != null) {
        action.perform(builder);
      }
    }
    return builder;
  }

  /**
   * When run, CallBuilder.addArgument searches the parameters of the call's operation, so
   * onOperation must come earlier in the same call's actions. An unknown parameter id makes
   * Iterables.find throw NoSuchElementException. For a Boolean parameter the text becomes the
   * shared boolean, for Integer a new integer value, and for any other type it names a registered
   * value.
   */
  public static Action<CallBuilder> argument(final Identifier operationParameterId, final String argumentValue) {
    return new Action<CallBuilder>() {
      @Override
      public final void perform(CallBuilder on) {
        on.addArgument(operationParameterId, argumentValue);
      }
    };
  }

  /**
   * The wildcard lets generic actions such as tags(...) be mixed with CallBuilder-only ones, since
   * CallBuilder is a TagContainerBuilder.
   */
  public static Action<StepBuilder> call(final Action<? super CallBuilder>... actions) {
    return new Action<StepBuilder>() {
      @Override
      public final void perform(StepBuilder on) {
        apply(on.getAction(), actions);
      }
    };
  }

  /**
   * The text is converted once, when the action is created, and the same Description object is set
   * on every builder the action runs on.
   */
  public static <T extends DescribedBuilder> Action<T> description(String descriptionText) {
    return description(Descriptions.fromString(descriptionText));
  }

  public static <T extends DescribedBuilder> Action<T> description(final Description description) {
    return new Action<T>() {
      @Override
      public final void perform(T on) {
        on.setDescription(description);
      }
    };
  }

  public static Action<ParameterBuilder> direction(final Parameter.Direction direction) {
    return new Action<ParameterBuilder>() {
      @Override
      public final void perform(ParameterBuilder on) {
        on.setDirection(direction);
      }
    };
  }

  /**
   * Upper-cases with Locale.US so the result does not depend on the default locale, e.g. "out"
   * becomes "OUT". valueOf then throws IllegalArgumentException if no constant has exactly that
   * name; a null string throws NullPointerException.
   */
  public static Action<ParameterBuilder> direction(String direction) {
    return direction(Parameter.Direction.valueOf(direction.toUpperCase(Locale.US)));
  }

  public static Action<TestBuilder> discriminantIdentifier(final String id) {
    return new Action<TestBuilder>() {
      @Override
      public final void perform(TestBuilder on) {
        on.setDiscriminantIdentifier(Identifier.id(id));
      }
    };
  }

  /**
   * Adds one story by identifier. By contrast, stories(...) hands whole Story objects to
   * setStories.
   */
  public static Action<TestBuilder> storyRef(final String simpleIdentifier) {
    return new Action<TestBuilder>() {
      @Override
      public final void perform(TestBuilder on) {
        on.addStory(Identifier.id(simpleIdentifier));
      }
    };
  }

  public static Action<TestBuilder> stories(final Iterable<Story> someStories) {
    return new Action<TestBuilder>() {
      @Override
      public final void perform(TestBuilder on) {
        on.setStories(someStories);
      }
    };
  }

  /**
   * The string is turned into an Identifier when the action is created, not when it runs.
   */
  public static Action<EntityBuilder<?>> identifier(String identifier) {
    return identifier(Identifier.id(identifier));
  }

  public static Action<EntityBuilder<?>> identifier(final Identifier identifier) {
    return new Action<EntityBuilder<?>>() {
      @Override
      public final void perform(EntityBuilder<?> on) {
        on.setIdentifier(identifier);
      }
    };
  }

  public static Action<StepBuilder> kind(final Step.Kind kind) {
    return new Action<StepBuilder>() {
      @Override
      public final void perform(StepBuilder on) {
        on.setKind(kind);
      }
    };
  }

  /**
   * Same conversion as direction(String): upper-cased with Locale.US, and an unknown name throws
   * IllegalArgumentException.
   */
  public static Action<StepBuilder> kind(String kind) {
    return kind(Step.Kind.valueOf(kind.toUpperCase(Locale.US)));
  }

  /**
   * Records one metric pair; the Map overload passes a whole map in one call.
   */
  public static Action<TestEntityBuilder<?>> metrics(final String key, final String value) {
    return new Action<TestEntityBuilder<?>>() {
      @Override
      public final void perform(TestEntityBuilder<?> on) {
        on.metric(key, value);
      }
    };
  }

  public static Action<TestEntityBuilder<?>> metrics(final Map<String, String> metrics) {
    return new Action<TestEntityBuilder<?>>() {
      @Override
      public final void perform(TestEntityBuilder<?> on) {
        on.metrics(metrics);
      }
    };
  }

  public static Action<EntityBuilder<?>> name(final String name) {
    return new Action<EntityBuilder<?>>() {
      @Override
      public final void perform(EntityBuilder<?> on) {
        on.setName(name);
      }
    };
  }

  /**
   * Each run creates a new child CallBuilder, stores it in the parent's sub-call list and applies
   * the actions to it. Running the same action twice therefore adds two sub-calls, kept in
   * creation order.
   */
  public static Action<CallBuilder> subcall(final Action<? super CallBuilder>... actions) {
    return new Action<CallBuilder>() {
      @Override
      public final void perform(CallBuilder on) {
        apply(on.subCall(), actions);
      }
    };
  }

  /**
   * Works like subcall, but the child goes into the parent's observation list instead.
   */
  public static Action<CallBuilder> observation(final Action<? super CallBuilder>... actions) {
    return new Action<CallBuilder>() {
      @Override
      public final void perform(CallBuilder on) {
        apply(on.observation(), actions);
      }
    };
  }

  /**
   * Stores only the identifier. CallBuilder.setOperation resolves it in the registry when the
   * action runs, so the operation must already be registered by then.
   */
  public static Action<CallBuilder> onOperation(final Identifier identifier) {
    return new Action<CallBuilder>() {
      @Override
      public final void perform(CallBuilder on) {
        on.setOperation(identifier);
      }
    };
  }

  public static Action<ParameterBuilder> onType(final Identifier type) {
    return new Action<ParameterBuilder>() {
      @Override
      public final void perform(ParameterBuilder on) {
        // The type is looked up in the parameter builder's registry when the action runs, so a
        // type(...) action for it must have run earlier on the project.
        on.setType(on.modelRegistry.getType(type));
      }
    };
  }

  public static Action<ProjectBuilder> operation(String identifier,
                                                 Identifier ownerIdentifier,
                                                 Action<? super OperationBuilder>... constructionActions) {
    // The string serves as both the operation's identifier and its name.
    return operation(Identifier.id(identifier), identifier, ownerIdentifier, constructionActions);
  }

  public static Action<ProjectBuilder> operation(Identifier identifier, String name, Identifier ownerIdentifier, Action<? super OperationBuilder>... constructionActions) {
    // name and owner become the first two actions. All the caller's actions follow, folded into
    // one composite action.
    return operation(identifier, name(name), owner(ownerIdentifier), ActionUtils.composite((Action[]) constructionActions));
  }

  public static Action<ProjectBuilder> operation(final Identifier identifier, final Action<? super OperationBuilder>... constructionActions) {
    return new Action<ProjectBuilder>() {
      @Override
      public final void perform(ProjectBuilder on) {
        // The project's registry creates the operation builder, which places the operation where
        // onOperation can later find it by identifier.
        apply(on.getModelRegistry().createOperation(identifier), constructionActions);
      }
    };
  }

  public static Action<OperationBuilder> owner(final Identifier owner) {
    return new Action<OperationBuilder>() {
      @Override
      public final void perform(OperationBuilder on) {
        on.setOwner(owner);
      }
    };
  }

  public static Action<OperationBuilder> owner(String owner) {
    return owner(Identifier.id(owner));
  }

  public static Action<OperationBuilder> parameter(final Identifier identifier, final Action<? super ParameterBuilder>... constructionActions) {
    return new Action<OperationBuilder>() {
      @Override
      public final void perform(OperationBuilder on) {
        apply(on.parameter(identifier), constructionActions);
      }
    };
  }

  /**
   * Each string becomes an Identity whose identifier is the string itself. Iterables.transform
   * returns a lazy view, so new Identity objects are created each time the path is iterated.
   */
  public static Action<ModelEntityBuilder<?>> path(final String... path) {
    return path(Iterables.transform(Arrays.asList(path), new Function<String, Identity>() {
      @Override
      public final Identity apply(String from) {
        return newIdentity(from);
      }
    }));
  }

  public static Action<ModelEntityBuilder<?>> path(final Iterable<Identity> path) {
    return new Action<ModelEntityBuilder<?>>() {
      @Override
      public final void perform(ModelEntityBuilder<?> on) {
        on.addPath(path);
      }
    };
  }

  public static Project project(Action<? super ProjectBuilder>... constructionActions) {
    // Every action runs on the single new ProjectBuilder before get() is called, so state set by
    // any action is included in the built Project.
    ProjectBuilder builder = apply(new ProjectBuilder(), constructionActions);
    return builder.get();
  }

  /**
   * Merges every entry into the builder's insertion-ordered map; a key that is already present
   * takes the new value.
   */
  public static Action<EntityBuilder<?>> properties(final Map<String, String> properties) {
    return new Action<EntityBuilder<?>>() {
      @Override
      public final void perform(EntityBuilder<?> on) {
        on.properties(properties);
      }
    };
  }

  public static Action<EntityBuilder<?>> property(final String key, final String value) {
    return new Action<EntityBuilder<?>>() {
      @Override
      public final void perform(EntityBuilder<?> on) {
        on.property(key, value);
      }
    };
  }

  /**
   * Resolved through CallBuilder.setSelf(Identifier) when the action runs, so the value must be
   * registered by an earlier value(...) action.
   */
  public static Action<CallBuilder> self(final Identifier objectIdentifier) {
    return new Action<CallBuilder>() {
      @Override
      public final void perform(CallBuilder on) {
        on.setSelf(objectIdentifier);
      }
    };
  }

  public static Action<TestBuilder> step(final Action<? super StepBuilder>... constructionActions) {
    return new Action<TestBuilder>() {
      @Override
      public final void perform(TestBuilder on) {
        // Each run takes a fresh builder from the test's nextStep and applies the actions to it.
        apply(on.nextStep(), constructionActions);
      }
    };
  }

  public static Action<ProjectBuilder> suite(final Identifier identifier, final Action<? super TestSuiteBuilder>... actions) {
    return new Action<ProjectBuilder>() {
      @Override
      public final void perform(ProjectBuilder on) {
        apply(on.suite(identifier), actions);
      }
    };
  }

  /**
   * Each name becomes a stereotype whose identifier is the name, with no properties. As with path,
   * the list is a lazy transform.
   */
  public static Action<ModelEntityBuilder<?>> stereotypes(String... stereotypeNames) {
    return stereotypes(Iterables.transform(Arrays.asList(stereotypeNames), new Function<String, Stereotype>() {
      @Override
      public final Stereotype apply(String input) {
        return stereotype(Identifier.id(input), input, Collections.<String, String> emptyMap());
      }
    }));
  }

  public static Action<ModelEntityBuilder<?>> stereotypes(final Iterable<Stereotype> stereotypes) {
    return new Action<ModelEntityBuilder<?>>() {
      @Override
      public final void perform(ModelEntityBuilder<?> on) {
        on.addStereotypes(stereotypes);
      }
    };
  }

  public static Action<TestEntityBuilder<?>> tag(final Tag tag) {
    return new Action<TestEntityBuilder<?>>() {
      @Override
      public final void perform(TestEntityBuilder<?> on) {
        // Adds straight to the builder's tags field rather than going through addTags, one tag per
        // action.
        on.tags.add(tag);
      }
    };
  }

  /**
   * Accepts any TagContainerBuilder. For CallBuilder, addTags puts the tags into a LinkedHashSet,
   * so repeats are dropped and first-seen order is kept.
   */
  public static <T extends TagContainerBuilder> Action<T> tags(final Iterable<Tag> tags) {
    return new Action<T>() {
      @Override
      public final void perform(T on) {
        on.addTags(tags);
      }
    };
  }

  public static <T extends TagContainerBuilder> Action<T> tags(final Tag... tags) {
    return new Action<T>() {
      @Override
      public final void perform(T on) {
        // Arrays.asList wraps the captured array rather than copying it.
        on.addTags(Arrays.asList(tags));
      }
    };
  }

  public static Action<TestBuilder> targetsIdentifier(final String identifier) {
    return new Action<TestBuilder>() {
      @Override
      public final void perform(TestBuilder on) {
        on.setTargetsIdentifier(Identifier.id(identifier));
      }
    };
  }

  public static Action<TestSuiteBuilder> test(final Identifier identifier, final Action<? super TestBuilder>... actions) {
    return new Action<TestSuiteBuilder>() {
      @Override
      public final void perform(TestSuiteBuilder on) {
        apply(on.test(identifier), actions);
      }
    };
  }


  public static Action<TestSuiteBuilder> story(final Identifier identifier,
                                               final String name,
                                               final Story.Kind kind,
                                               final String description,
                                               final Iterable<Tag> tags) {
    return new Action<TestSuiteBuilder>() {
      @Override
      public final void perform(TestSuiteBuilder on) {
        // Passes every argument through unchanged; tags and description are not converted here.
        on.addStory(identifier, name, kind, description, tags);
      }
    };
  }

  public static Action<ProjectBuilder> type(String name) {
    // The name also serves as the type's identifier.
    return type(Identifier.id(name), name);
  }

  public static Action<ProjectBuilder> type(Identifier identifier, String name) {
    // An empty description text, which Descriptions.fromString turns into a Description in the
    // next overload.
    return type(identifier, name, "");
  }

  public static Action<ProjectBuilder> type(Identifier identifier, String name, String description) {
    // The type's path is a single identity built from its own identifier and name. Properties and
    // stereotypes are empty.
    return type(identifier, name, Descriptions.fromString(description), Collections.<String, String> emptyMap(), Arrays.asList(newIdentity(identifier, name)), Collections.<Stereotype> emptyList());
  }

  public static Action<ProjectBuilder> type(final Identifier identifier,
                                            final String name,
                                            final Description description,
                                            final Map<String, String> properties,
                                            final Iterable<Identity> pathIdentities,
                                            final Iterable<Stereotype> stereotypes) {
    return new Action<ProjectBuilder>() {

      @Override
      public final void perform(ProjectBuilder project) {
        project.getModelRegistry().createType(identifier, name, description, properties, pathIdentities, stereotypes);
      }
    };
  }

  public static Action<ProjectBuilder> value(String name, Identifier type) {
    // The name doubles as the value's identifier. The type is given by identifier and resolved
    // only when the action runs.
    return value(Identifier.id(name), name, type);
  }

  public static Action<ProjectBuilder> value(Identifier id, String name, Identifier type) {
    return value(id, name, Descriptions.emptyDescription(), Collections.<String, String> emptyMap(), Collections.<Identity> emptyList(), Collections.<Stereotype> emptyList(), type);
  }

  public static Action<ProjectBuilder> value(String id,
                                             String name,
                                             Description description,
                                             Map<String, String> properties,
                                             Iterable<Identity> path,
                                             Iterable<Stereotype> stereotypes,
                                             String type) {
    // Converts both the value's id and its type name to Identifiers before delegating.
    return value(Identifier.id(id), name, description, properties, path, stereotypes, Identifier.id(type));
  }

  public static Action<ProjectBuilder> value(final Identifier identifier,
                                             final String name,
                                             final Description description,
                                             final Map<String, String> properties,
                                             final Iterable<Identity> pathIdentities,
                                             final Iterable<Stereotype> stereotypes,
                                             final Identifier type) {
    return new Action<ProjectBuilder>() {
      @Override
      public final void perform(ProjectBuilder project) {
        // getType runs when the action runs, so the type must be registered earlier in the
        // project's actions, e.g. project(type("Color"), value("red", Identifier.id("Color"))).
        project.getModelRegistry().createValue(identifier, name, description, properties, pathIdentities, stereotypes, project.getModelRegistry().getType(type));
      }
    };
  }

  public static Action<TestSuiteBuilder> valueRef(final String identifier) {
    return new Action<TestSuiteBuilder>() {
      @Override
      public final void perform(TestSuiteBuilder on) {
        // Adds a reference to a value by identifier, converting the string when the action runs.
        on.addValueRef(Identifier.id(identifier));
      }
    };
  }

  public static Action<ProjectBuilder> version(final String version) {
    return new Action<ProjectBuilder>() {

      @Override
      public final void perform(ProjectBuilder on) {
        // Each run overwrites the version set by any earlier run.
        on.setVersion(version);
      }
    };
  }
}
