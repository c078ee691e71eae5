/*
 * Filter choices for assignment, each with a display title; Anyone shows "Unassigned".
 */
package fi.quarovex.todo

enum class AssignedFilter(val title: String) {
    Me("Me"),
    Anyone("Unassigned"),
}
