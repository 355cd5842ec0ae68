/*
 * Serializes values declared as Comparable by writing them as schema anyType and handing the
 * actual work to the type registered for each value's runtime class. On write, the delegate type
 * first writes the type marker and then the content, so a reader can recover the concrete type. On
 * read, the type named on the element picks the delegate. A bare anyType round-trips as a new
 * plain Object.
 */
package electric.xml.io.simple;

import electric.util.Value;
import electric.xml.io.IReader;
import electric.xml.io.IWriter;
import electric.xml.io.Type;
import electric.xml.io.schema.SchemaException;
import electric.xml.io.schema.SchemaProperties;

import java.io.IOException;

/**
 * This class provides serialization for Comparable objects. Since it serializes
 * arbitrary java objects, it delegates to the type registered for the
 * runtime class of each value.
 */

public final class ComparableType extends SimpleType {
    public ComparableType() {
        // With no namespace given, the default schema namespace is used.
        this(SchemaProperties.getDefaultSchema());
    }

    public ComparableType(String namespace) {
        super(namespace, "anyType", Comparable.class);
    }

    public boolean isStandard() {
        return true;
    }

    public void writeObject(IWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.writeNil();
        } else {
            // handle Object vis-a-vis anyType
            if (value.getClass() == Object.class) {
                // Resolves the element's prefix for this type's namespace so the anyType marker is
                // qualified correctly.
                String prefix = writer.getElement().getPrefix(getNamespace(), "xsd");
                writer.writeType(prefix + ":anyType");
                return;
            }
            // Looks up the delegate by runtime class, so a Comparable Integer is written by the
            // Integer type.
            Type type = writer.getType(value.getClass());
            type.writeType(writer);
            type.writeObject(writer, value);
        }
    }

    public void readObject(IReader reader, Value value) throws IOException {
        // The type comes from the element being read, not from this class.
        Type type = reader.getType();

        if (type == null) {
            throw new SchemaException("missing type while processing element " + reader.getElement().getName());
        }
        // This mirrors the write path, where a plain Object emits only the anyType marker.
        if (type instanceof AnyType) {
            value.setObject(new Object());
        } else {
            type.readObject(reader, value);
        }
    }
}
