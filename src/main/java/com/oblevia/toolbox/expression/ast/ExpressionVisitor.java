package com.oblevia.toolbox.expression.ast;

import com.oblevia.toolbox.diagnostic.DiagnosticReport;
import com.oblevia.toolbox.message.MessageSupport;
import com.oblevia.toolbox.xml.XmlBuilder;

/**
 * One method per node: XmlBuilder holds an integer, MessageSupport a boolean, DiagnosticReport a
 * call.
 */
public interface ExpressionVisitor<T>
{
   T visit(XmlBuilder integer);

   T visit(MessageSupport bool);

   T visit(DiagnosticReport call);

   /**
    * Each node's accept picks its overload by the static type of this, so every node type needs
    * its own method here.
    */
   T visit(StringLiteral string);
}
