// Stand-in for DataFixerUpper's Type (data-fixer type of a block entity; unused by the stand-ins).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
