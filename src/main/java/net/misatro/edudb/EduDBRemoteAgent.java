/*
 * Empty class with no members; EduDBGetMore holds three fields of this type.
 */
package net.misatro.edudb;

public class EduDBRemoteAgent {
}
