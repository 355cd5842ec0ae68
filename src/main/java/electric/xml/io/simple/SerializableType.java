/*
 * Serializes values declared as Serializable under the schema name anyType, and delegates each
 * value to the type registered for its runtime class. Writing emits the delegate's type marker
 * before its content. That lets reading select the delegate from the type named on the element. A
 * plain Object is written as an empty anyType element and read back as a new Object.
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
 * This class provides serialization for Serializable objects. Since it serializes
 * arbitrary java objects, it delegates to the type registered for the
 * runtime class of each value.
 */

public final class SerializableType extends SimpleType {
    public SerializableType() {
        // With no namespace given, the default schema namespace is used.
        this(SchemaProperties.getDefaultSchema());
    }

    public SerializableType(String namespace) {
        super(namespace, "anyType", java.io.Serializable.class);
    }

    public boolean isStandard() {
        return true;
    }

    public void writeObject(IWriter writer, Object value) throws IOException {
        if (value == null) {
            // A null value produces a nil element rather than an empty one.
            writer.writeNil();
        } else {
            // handle Object vis-a-vis anyType
            if (value.getClass() == Object.class) {
                // Qualifies the anyType marker with the prefix bound to this type's namespace on
                // the current element.
                String prefix = writer.getElement().getPrefix(getNamespace(), "xsd");
                writer.writeType(prefix + ":anyType");
                return;
            }
            Type type = writer.getType(value.getClass());
            // The type marker must be written before the content so the reader can pick the right
            // delegate.
            type.writeType(writer);
            type.writeObject(writer, value);
        }
    }

    public void readObject(IReader reader, Value value) throws IOException {
        Type type = reader.getType();

        if (type == null) {
            // Without a type on the element there is no delegate to choose, so reading fails with
            // the element's name.
            throw new SchemaException("missing type while processing element " + reader.getElement().getName());
        }
        if (type instanceof AnyType) {
            value.setObject(new Object());
        } else {
            type.readObject(reader, value);
        }
    }
}
