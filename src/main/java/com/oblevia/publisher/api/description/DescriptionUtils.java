/*
 * Turns test steps into displayable action/observation pairs and into prerequisites. For a
 * structured operation description it picks the sub-description selected by the test projection,
 * falling back to the keyword-free default, then encodes it and renders it as a template against
 * the step's action. A simple result gives one row per observation, while a multi-step result is
 * expanded, and sub-call parts recurse into the matching sub-steps. Plain descriptions take a
 * legacy path that renders action and observations and unescapes HTML. Pairs blank on both sides
 * are dropped.
 */
package com.oblevia.publisher.api.description;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.publisher.api.entities.Call;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.TestProjection;
import com.oblevia.publisher.api.entities.TestProjections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public final class DescriptionUtils {

  private DescriptionUtils() {
  }

  public static String getCallName(Step step) {
    return StepMessages.formatMessage(kindAsString(step.getStepKind()), step.getAction().getOperation().getName());
  }

  /**
   * Numbered label, so 3 gives 'Step 3'.
   */
  public static String getCallName(int stepNumber) {
    return "Step " + stepNumber;
  }

  public static Iterable<StepDescription> extractSteps(Step step, TestProjection testProjection) {
    return extractSteps(step, testProjection, new DefaultCustomValuator());
  }

  public static Iterable<StepDescription> extractSteps(Step step, TestProjection testProjection, CustomValuator customValuator) {
    if (!step.getAction().getOperation().getDescription().isStructured()) {
      return extractLegacySteps(step, customValuator);
    }

    StructuredDescription structuredDescription = findBestAppliable((StructuredDescription) step.getAction().getOperation().getDescription(),
        testProjection);
    // No matching or default sub-description means the step contributes no rows.
    if (structuredDescription == null) {
      return Collections.emptyList();
    }
    // The chosen sub-description is serialized back to XML so it can be rendered as a template for
    // this action.
    String operationDescription = DescriptionCodec.encode(structuredDescription);
    Description actionDescription = TemplatedCallDescription.describeCall(step.getAction(), operationDescription, customValuator);
    if (actionDescription instanceof SimpleDescription) {
      String action = ((SimpleDescription) actionDescription).getText();
      List<Call> observations = step.getAction().getObservations();
      if (observations.isEmpty()) {
        return buildAsList(action, "");
      } else {
        // The action text appears only on the first row, and later observations get an empty
        // action, so action A with observations O1, O2 gives (A, O1) then ('', O2).
        boolean firstObservation = true;
        Collection<StepDescription> steps = Lists.newArrayList();
        for (Call observation : observations) {
          String observationText = getSingleText(observation, testProjection, customValuator);
          if (firstObservation) {
            steps.addAll(buildAsList(action, observationText));
            firstObservation = false;
          } else {
            steps.addAll(buildAsList("", observationText));
          }
        }
        return steps;
      }
    } else if (actionDescription instanceof MultiStepDescription) {
      // Filtering is lazy: the predicate runs as the result is iterated, and steps blank in both
      // action and observation are dropped.
      return Iterables.filter(buildFullSteps(step, (MultiStepDescription) actionDescription, customValuator), new Predicate<StepDescription>() {

        public boolean apply(StepDescription stepDescription) {
          if (isEmptyText(stepDescription.getAction()) && isEmptyText(stepDescription.getObservation())) {
            return false;
          } else {
            return true;
          }
        }
      });
    }
    return Collections.emptyList();
  }

  private static Iterable<StepDescription> buildFullSteps(Step step, MultiStepDescription multiStepDescription, CustomValuator customValuator) {
    Collection<StepDescription> toReturn = Lists.newArrayList();
    for (IStepDescription localDescription : multiStepDescription.getSteps()) {
      if (localDescription instanceof StepDescription) {
        toReturn.add((StepDescription) localDescription);
      } else {
        // Any part that is not a plain step is treated as a sub-call part. A stereotype projection
        // built from its subtype calls selects the sub-steps, and each is expanded recursively
        // with that same projection.
        SubCallsStepDescription subCallsStepDescription = (SubCallsStepDescription) localDescription;
        TestProjection stereotypedProjection = TestProjections.stereotypedProjection(subCallsStepDescription.getSubtypeCalls());
        for (Step subStep : stereotypedProjection.applyOnSubSteps(step)) {
          Iterables.addAll(toReturn, extractSteps(subStep, stereotypedProjection, customValuator));
        }
      }
    }
    return toReturn;
  }

  private static boolean isEmptyText(String text) {
    if (StringUtils.isBlank(text)) {
      return true;
    } else {
      // Text counts as empty when every segment between '<br />' tags is blank, so ' <br /> ' is
      // empty while 'x<br />' is not.
      for (String locText : text.split("<br />")) {
        if (StringUtils.isNotBlank(locText)) {
          return false;
        }
      }
      return true;
    }
  }

  public static Iterable<Iterable<StepDescription>> extractGroupOfSteps(Step step, TestProjection testProjection) {
    return extractGroupOfSteps(step, testProjection, new DefaultCustomValuator());
  }

  public static Iterable<Iterable<StepDescription>> extractGroupOfSteps(Step step, TestProjection testProjection, CustomValuator customValuator) {
    Collection<Iterable<StepDescription>> toReturn = Lists.newArrayList();
    Collection<StepDescription> currentSteps = null;
    for (StepDescription locStep : extractSteps(step, testProjection, customValuator)) {
      // A non-empty action closes the current group and opens a new one, while rows with an empty
      // action join the group in progress; a leading empty-action row starts the first group.
      // Actions A, '', B give [[A, ''], [B]].
      if (!locStep.getAction().isEmpty()) {
        if (currentSteps != null) {
          toReturn.add(currentSteps);
        }
        currentSteps = Lists.newArrayList();
      }
      if (currentSteps == null) {
        currentSteps = Lists.newArrayList();
      }
      currentSteps.add(locStep);
    }
    // The last group is added here because no later action closes it.
    if (currentSteps != null && !currentSteps.isEmpty()) {
      toReturn.add(currentSteps);
    }
    return toReturn;
  }

  public static Iterable<Prerequisite> extractPrerequisites(Iterable<Step> steps, TestProjection testProjection, boolean removeEmptyPrerequisite) {
    return extractPrerequisites(steps, testProjection, new DefaultCustomValuator(), removeEmptyPrerequisite);
  }

  public static Iterable<Prerequisite> extractPrerequisites(Iterable<Step> steps, TestProjection testProjection, CustomValuator customValuator, boolean removeEmptyPrerequisite) {
    Collection<Prerequisite> prerequisites = Lists.newArrayList();
    for (Step step : steps) {
      if (step.getAction().getOperation().getDescription().isStructured()) {
        StructuredDescription structuredDescription = findBestAppliable((StructuredDescription) step.getAction().getOperation().getDescription(), testProjection);
        if (structuredDescription != null) {
          Description actionDescription = TemplatedCallDescription.describeCall(step.getAction(), DescriptionCodec.encode(structuredDescription), customValuator);
          // The rendered description is cast to StructuredDescription. Prerequisites are gathered
          // across all steps in step order, and one equal to an earlier prerequisite is skipped.
          for (Prerequisite prerequisite : ((StructuredDescription) actionDescription).getPrerequisites()) {
            boolean notEmpty = true;
            // Blank prerequisite values are dropped only when the caller asks for it.
            if (removeEmptyPrerequisite && isEmptyText(prerequisite.getValue())) {
              notEmpty = false;
            }
            if (notEmpty) {
              if (!prerequisites.contains(prerequisite)) {
                prerequisites.add(prerequisite);
              }
            }
          }
        }
      }
    }
    return prerequisites;
  }

  private static Iterable<StepDescription> extractLegacySteps(Step step, CustomValuator customValuator) {
    if (step.getAction().getObservations().isEmpty()) {
      // Legacy descriptions are rendered directly from the action, and HTML entities are
      // unescaped, so '&amp;' becomes '&'.
      return buildAsList(StringEscapeUtils.unescapeHtml(TemplatedCallDescription.describeCall(step.getAction(), customValuator).getData()), "");
    } else {
      boolean firstObservation = true;
      Collection<StepDescription> steps = Lists.newArrayList();
      for (Call observation : step.getAction().getObservations()) {
        if (firstObservation) {
          // The action is rendered only for the first observation's row; the remaining rows carry
          // an empty action.
          steps.addAll(buildAsList(StringEscapeUtils.unescapeHtml(TemplatedCallDescription.describeCall(step.getAction(), customValuator).getData()),
              StringEscapeUtils.unescapeHtml(TemplatedCallDescription.describeCall(observation, customValuator).getData())));
          firstObservation = false;
        } else {
          steps.addAll(buildAsList("", StringEscapeUtils.unescapeHtml(TemplatedCallDescription.describeCall(observation, customValuator).getData())));
        }
      }
      return steps;
    }
  }

  private static Collection<StepDescription> buildAsList(String action, String observation) {
    // Yields zero or one step: a pair blank on both sides is skipped rather than producing an
    // empty row.
    if (isEmptyText(action) && isEmptyText(observation)) {
      return Collections.emptyList();
    } else {
      return Arrays.asList(new StepDescription(action, observation));
    }
  }

  /**
   * Returns null for plain descriptions, or when nothing matches and no default exists.
   */
  public static StructuredDescription findBestDescription(Description operationDescription, TestProjection testProjection) {
    if (operationDescription instanceof StructuredDescription) {
      return findBestAppliable((StructuredDescription) operationDescription, testProjection);
    } else {
      return null;
    }
  }

  private static String getSingleText(Call observation, TestProjection testProjection, CustomValuator customValuator) {
    Description description = TemplatedCallDescription.describeCall(observation, customValuator);
    if (!description.isStructured()) {
      return StringEscapeUtils.unescapeHtml(description.getData());
    } else {
      StructuredDescription structuredDescription = findBestDescription(description, testProjection);
      if (structuredDescription == null) {
        return "";
      } else {
        // Only simple sub-descriptions produce observation text; any other structured kind yields
        // an empty string.
        if (structuredDescription instanceof SimpleDescription) {
          return ((SimpleDescription) structuredDescription).getText();
        } else {
          return "";
        }
      }
    }
  }

  private static StructuredDescription findBestAppliable(StructuredDescription description, TestProjection testProjection) {
    // A projection-selected sub-description wins over the default.
    StructuredDescription appliable = findAppliable(description, testProjection);
    if (appliable != null) {
      return appliable;
    }
    return findDefault(description);
  }

  private static StructuredDescription findAppliable(StructuredDescription description, TestProjection testProjection) {
    // Only leaves are tested against the projection, each wrapped as a DescriptionCall so the
    // selector sees its keywords as stereotypes; the first matching leaf in depth-first order is
    // returned.
    if (Iterables.isEmpty(description.getSubDescriptions())) {
      DescriptionCall descriptionCall = new DescriptionCall(description);
      if (testProjection.getSelectCall().apply(descriptionCall)) {
        return description;
      }
    } else {
      for (StructuredDescription sub : description.getSubDescriptions()) {
        StructuredDescription returned = findAppliable(sub, testProjection);
        if (returned != null) {
          return returned;
        }
      }
    }
    return null;
  }

  public static StructuredDescription findDefault(StructuredDescription description) {
    // The default is the first leaf, depth-first, that has no keywords. A node with
    // sub-descriptions is never itself returned, and null means none exists.
    if (Iterables.isEmpty(description.getSubDescriptions()) && description.getKeywords().isEmpty()) {
      return description;
    } else {
      for (StructuredDescription sub : description.getSubDescriptions()) {
        StructuredDescription returned = findDefault(sub);
        if (returned != null) {
          return returned;
        }
      }
    }
    return null;
  }

  private static String kindAsString(Step.Kind kind) {
    // Maps a step kind to the message key passed to StepMessages.
    switch (kind) {
      case SETUP:
        return "step.setup";
      case BODY:
        return "step.body";
      case POSTAMBLE:
        return "step.postamble";
      case TEARDOWN:
        return "step.teardown";

    }
    // Reached for a kind without a case above.
    throw new IllegalAccessError("Unsupported kind: " + kind);
  }

}
