grammar SimpleCalc;

options {
	output = AST;
}

@header {
package de.lordabex.cogsys.igorparser;
}

@lexer::header {
package de.lordabex.cogsys.igorparser;
}

expr	: term (('+' | '-')^ term)*;

term	: NUMBER (('*' | '/')^ NUMBER)*;

NUMBER	: ('0'..'9')+;

WS	: (' ' | '\t' | '\r' | '\n')+ { skip(); };
