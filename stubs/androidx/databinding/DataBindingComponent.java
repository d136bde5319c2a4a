// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), not served by Maven Central.
package androidx.databinding;

public interface DataBindingComponent {
}
